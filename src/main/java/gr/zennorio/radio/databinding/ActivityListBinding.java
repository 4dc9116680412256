/*
 * Holds typed references to a list screen's title, status text and content container. `inflate`
 * loads the list layout and delegates to `bind`. `bind` resolves the three children by id under a
 * LinearLayout root and throws a NullPointerException naming the first id it cannot find.
 */
package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final TextView status;

  private ActivityListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView screenTitle, @NonNull TextView status) {
    this.rootView = rootView;
    this.container = container;
    this.screenTitle = screenTitle;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout reference given to `bind`, the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order `container`, `screenTitle`, `status` decides which id is reported when
    // several are absent. `id` always holds the one that just failed.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new ActivityListBinding((LinearLayout) rootView, container, screenTitle, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
