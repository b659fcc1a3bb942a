/*
 * Static final int constants are grouped by kind into nested holder classes. Because they are
 * compile-time constants, callers get the values inlined, so a changed value only takes effect
 * after the callers are recompiled.
 */
package app.binding;

public final class ResourceIds{

    public static final class TypeIds{
        public static final int type_footer=2131296279;
        public static final int type_empty=2131296278;
        public static final int type_child=2131296277;
        public static final int type_header=2131296280;
    }

    public static final class LayoutResIds{
        public static final int group_adapter_default_empty_view=2131427386;
    }

    public static final class ImageIds{
        public static final int group_adapter_empty_view_image=2131165327;
    }

    public static final class ViewIds{
        public static final int onDateChanged=2131231118;
        public static final int dataBinding=2131230915;
        public static final int onAttachStateChangeListener=2131231117;
        public static final int textWatcher=2131231316;
    }
}
