/*
 * Acts as a data-binding mapper that has no layouts of its own. Both lookup tables start empty, so
 * tag lookups give 0 and binder requests give null. BR id 0 resolves to "_all", and the base
 * adapters mapper is reported as the single dependency.
 */
package com.daldezo.adapster.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * This table is empty, and SparseIntArray.get returns 0 for an absent key, so every layoutId
   * reads as 0 below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public DataBinderMapperImpl() {
    // No-op.
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {

    // With the empty table this branch is taken for any id, so the tag check after it is not
    // reached.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {

      return null;

    } else if(view.getTag() == null) {

      throw new RuntimeException("view must have a tag");

    }

    return null;

  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {

    // A null or empty array returns here, before views[0] is read.
    if(views == null || views.length == 0) {

      return null;

    }

    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {

      if(views[0].getTag() == null) {

        throw new RuntimeException("view must have a tag");

      }

    }

    return null;

  }

  @Override
  public int getLayoutId(String tag) {

    if(tag == null) {

      return 0;

    }

    final Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);

    // This null check avoids unboxing a missing entry, so an unknown tag gives 0, the same as a
    // null tag.
    return tmpVal == null ? 0 : tmpVal;

  }

  private static class InnerBrLookup {

    static final SparseArray<String> brNames = new SparseArray<String>(2);

    static {

      // Only id 0 is named; any other id gets null from SparseArray.get.
      brNames.put(0, "_all");

    }

  }

  private static class InnerLayoutIdLookup {

    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

  }

}
