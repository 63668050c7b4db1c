/*
 * Lets one Spinner adapter show any subclass through getSpannerName.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * An entry of a Spinner (SpannerAdapter, ExportTypeSpannerAdapter). Each kind says what label it shows.
 */
public abstract class SpannerBean {

    public abstract String getSpannerName();
}
