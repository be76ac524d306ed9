package com.yandex.metrica;

/**
 * Stands in for AppMetrica's com.yandex.metrica.PreloadInfo; only the type is used.
 */
public class PreloadInfo {
}
