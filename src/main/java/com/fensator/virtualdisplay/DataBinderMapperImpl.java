/*
 * Maps the three list-item layouts to their generated binding classes, both by resource layout id
 * and by view tag string. getDataBinder turns an app layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the expected tag string, and
 * builds the matching binding. getLayoutId does the reverse lookup from tag to layout id.
 * convertBrIdToString turns BR ids into names, and collectDependencies returns the library's
 * base-adapters mapper as the single dependency.
 */
package com.fensator.virtualdisplay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fensator.virtualdisplay.databinding.ItemHelpBindingImpl;
import com.fensator.virtualdisplay.databinding.ItemHelpHeaderBindingImpl;
import com.fensator.virtualdisplay.databinding.ItemScanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMHELP = 1;

  private static final int LAYOUT_ITEMHELPHEADER = 2;

  private static final int LAYOUT_ITEMSCAN = 3;

  /**
   * Keys are app layout ids and values are the constants 1 to 3; SparseIntArray.get returns 0 for
   * an unknown key, so 0 is kept free to mean "not ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fensator.virtualdisplay.R.layout.item_help, LAYOUT_ITEMHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fensator.virtualdisplay.R.layout.item_help_header, LAYOUT_ITEMHELPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fensator.virtualdisplay.R.layout.item_scan, LAYOUT_ITEMSCAN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout id is not one of the three, and the method falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag cannot be matched, so this throws instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMHELP: {
          // The tag must equal the same string used as a key in InnerLayoutIdLookup; any other tag
          // on a known layout throws.
          if("layout/item_help_0".equals(tag)) {
            return new ItemHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHELPHEADER: {
          if("layout/item_help_header_0".equals(tag)) {
            return new ItemHelpHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_help_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCAN: {
          if("layout/item_scan_0".equals(tag)) {
            return new ItemScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_scan is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; no case here builds a binding, so a known layout
      // with a tagged first view still ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same "not found" value as INTERNAL_LAYOUT_ID_LOOKUP.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds the same id-to-name pairs as the constants in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "device");
      sKeys.put(2, "eventListener");
      sKeys.put(3, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/item_help_0", com.fensator.virtualdisplay.R.layout.item_help);
      sKeys.put("layout/item_help_header_0", com.fensator.virtualdisplay.R.layout.item_help_header);
      sKeys.put("layout/item_scan_0", com.fensator.virtualdisplay.R.layout.item_scan);
    }
  }
}
