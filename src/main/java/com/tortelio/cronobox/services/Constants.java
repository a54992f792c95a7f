/*
 * Shared tags and durations. Every time value is in milliseconds, and the string tags are compared
 * by reference in the timer screen, so they must be used as these exact constants.
 */
package com.tortelio.cronobox.services;

public interface Constants {
//strings valores
public static final String DESCANSO = "descanso";
public static final String ASALTO = "asalto";
public static final String INACTIVO = "inactivo";
public static final String ACTIVO = "activo";

//int tiempos
public static final int UNMINUTO = 60000, TREINTASEG = 30000, TRESMINUTOS = 180000, DOSMINUTOS = 120000;
/**
 * One hour in ms; TimePreference splits durations into hours and minutes using this value.
 */
public static final long UNAHORA = 3600000;
}
