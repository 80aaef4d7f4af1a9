package com.util.ppp.ppap.core;

/**
 * Like common, this module has no layouts, so its mapper answers as common's does.
 */
public class DataBinderMapperImpl extends com.util.ppp.ppap.common.DataBinderMapperImpl {
}
