// Stand-in for android.databinding.adapters.ImageViewBindingAdapter (old data binding runtime, not
// served by any registry); written from its callers (FileItemBinding, ImageItemBinding).
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
