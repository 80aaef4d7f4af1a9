/*
 * A data-binding mapper that binds nothing itself: every layout lookup comes back empty, and
 * collectDependencies hands the base adapters' mapper to the data-binding runtime to consult as
 * well.
 */
package com.util.ppp.ppap.common;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

/**
 * This module has no layouts: no view binds here, and only BR id 0 has a name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   public List<DataBinderMapper> collectDependencies() {
      return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
   }

   public String convertBrIdToString(int id) {
      // Every id other than 0 gives null, so a caller must expect null for an id it does not know.
      return id == 0 ? "_all" : null;
   }

   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      return null;
   }

   /**
    * Zero stands for "no layout" for every tag, and the two getDataBinder overloads return null
    * for every id.
    */
   public int getLayoutId(String tag) {
      return 0;
   }

   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      return null;
   }
}
