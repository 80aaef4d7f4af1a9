/*
 * Data binding mapper for a module with no binding layouts of its own. The layout tables are
 * empty, so getLayoutId yields 0 and both getDataBinder overloads return null, and real bindings
 * come from the three mappers returned by collectDependencies. The only BR id known is 0.
 */
package com.util.ppp.ppap.service;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Empty, so get returns the default 0 for every layout id.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

   public List<DataBinderMapper> collectDependencies() {
      // Capacity 3 matches the three mappers added below.
      ArrayList<DataBinderMapper> list = new ArrayList<>(3);
      list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      list.add(new com.util.ppp.ppap.common.DataBinderMapperImpl());
      list.add(new com.util.ppp.ppap.core.DataBinderMapperImpl());
      return list;
   }

   public String convertBrIdToString(int id) {
      // SparseArray.get gives null for any id other than 0.
      return InnerBrLookup.sKeys.get(id);
   }

   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // A result of 0 or less means the layout is not one this mapper binds, so it returns null.
      if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
         return null;
      } else if (view.getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         return null;
      }
   }

   public int getLayoutId(String tag) {
      if (tag == null) {
         return 0;
      } else {
         Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
         // A missing tag yields 0 instead of a NullPointerException from unboxing null.
         return layoutId == null ? 0 : layoutId;
      }
   }

   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // Only the first view's tag is checked; a null or empty array returns null.
      if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         return null;
      }
   }

   public static class InnerBrLookup {
      static final SparseArray<String> sKeys = new SparseArray<>(1);

      static {
         sKeys.put(0, "_all");
      }

      private InnerBrLookup() {
      }
   }

   public static class InnerLayoutIdLookup {
      static final HashMap<String, Integer> sKeys = new HashMap<>(0);

      private InnerLayoutIdLookup() {
      }
   }
}
