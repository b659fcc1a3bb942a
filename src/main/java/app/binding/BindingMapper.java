/*
 * Supplies the data binding framework with layout ids, binding id names and view binders from
 * tables that are empty except for one id name. As a result, getLayoutId yields 0 for any tag,
 * getDataBinder yields null, and collectDependencies returns one mapper.
 */
package app.binding;

import androidx.databinding.DataBinderMapper;

public class BindingMapper extends androidx.databinding.DataBinderMapper {
  public static class LayoutIds {
    /**
     * Empty map, so every tag lookup in getLayoutId misses.
     */
    public static final java.util.HashMap<String, Integer> layoutIds = new java.util.HashMap<String, Integer>(0);
  }

  public static class IdNames {
    public static final android.util.SparseArray<String> names = new android.util.SparseArray<String>(2);
    static {
    // Only id 0 is named, so convertBrIdToString returns null for any other id.
    names.put(0, "_all");
    }
  }

  /**
   * SparseIntArray.get returns 0 for a missing key and this array is empty, so the tag checks in
   * getDataBinder never throw.
   */
  public final static android.util.SparseIntArray viewFlags = new android.util.SparseIntArray(0);


  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    if (viewFlags.get(layoutId) > 0)
    {
      if (view.getTag() == null)
        throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, android.view.View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if (view == null || view.length == 0)
      return null;
    if (viewFlags.get(layoutId) > 0)
    {
      if (view[0].getTag() == null)
        throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    // The null check avoids unboxing a missing entry, which would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String id = IdNames.names.get(localId);
    return id;
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
