// Stand-in for the device's media database (MediaStore's provider), which a host like Robolectric
// does not have. The start and the tests register it under the "media" authority; it answers the
// Images and Audio queries the app makes with rows built from the image and audio files of a folder.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class MediaStoreProvider extends ContentProvider {
    public static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    public static final String[] AUDIO_TYPES = {".mp3", ".wav", ".m4a", ".aac", ".ogg"};

    /** The rows the app inserted, each with its table's uri under "uri", oldest first. */
    public static final List<ContentValues> INSERTED = new ArrayList<>();

    private final File root;

    public MediaStoreProvider(File root) {
        this.root = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] types = uri.getPath().contains("/audio/") ? AUDIO_TYPES : IMAGE_TYPES;
        List<File> files = new ArrayList<>();
        collect(root, types, files);
        // Newest modified first, as the app's "date_modified DESC" asks.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        if (projection == null) {
            projection = new String[]{"_id", "_data", "_display_name", "title", "bucket_display_name", "bucket_id", "date_modified", "duration", "mime_type", "_size", "is_music"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, String[] types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types, out);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String type : types) {
                    if (name.endsWith(type)) {
                        out.add(child);
                    }
                }
            }
        }
    }

    private static Object column(String name, File file) {
        String fileName = file.getName();
        String title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        switch (name) {
            case "_id":
                return Math.abs(file.getAbsolutePath().hashCode());
            case "_data":
                return file.getAbsolutePath();
            case "_display_name":
                return fileName;
            case "title":
                return title;
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "bucket_id":
                return Math.abs(file.getParentFile().getAbsolutePath().hashCode());
            case "date_modified":
                return file.lastModified() / 1000;
            case "_size":
                return file.length();
            case "is_music":
                return 1;
            case "duration":
                return mp3DurationMs(file);
            default:
                return null;
        }
    }

    /** An MP3's length in ms, the sum of its frames' lengths; null for other files. */
    private static Long mp3DurationMs(File file) {
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            Bitstream bitstream = new Bitstream(in);
            float ms = 0;
            for (Header header; (header = bitstream.readFrame()) != null; bitstream.closeFrame()) {
                ms += header.ms_per_frame();
            }
            return (long) ms;
        } catch (IOException | BitstreamException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("uri", uri.toString());
        INSERTED.add(row);
        return Uri.withAppendedPath(uri, String.valueOf(INSERTED.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
