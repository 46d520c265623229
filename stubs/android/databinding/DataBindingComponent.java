// Stand-in for android.databinding.DataBindingComponent (old data binding runtime, not served by
// any registry); written from its callers, which only pass it along.
package android.databinding;

public interface DataBindingComponent {
}
