/*
 * Enum of three device kinds, each tied to a lowercase string value, with lookup by that string.
 */
package com.yandex.metrica;

@Deprecated
public enum DeviceType {
    PHONE("phone"),
    TABLET("tablet"),
    TV("tv");

    private final String value;

    private DeviceType(String value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order and returns the first whose string equals the argument;
     * a null or unknown string, e.g. "watch", gives null rather than an exception.
     */
    public static DeviceType fromValue(String value) {
        DeviceType[] types = values();
        int count = types.length;
        for (int i = 0; i < count; i++) {
            DeviceType deviceType = types[i];
            if (deviceType.value.equals(value)) {
                return deviceType;
            }
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
