// Stand-in for androidx/android viewbinding's ViewBinding (not served for the support library): the one-method
// interface that the data binding runtime's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
