package com.yandex.metrica.impl.ob;

import android.content.Context;

/**
 * Stands in for AppMetrica's internal session controller. The context is not kept.
 */
public class SessionController {
    public void setContext(Context context) {
    }
}
