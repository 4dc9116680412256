package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

/**
 * Binds the activity_page_detail layout: a page title, its text and a website button.
 */
public final class ActivityPageDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView pageContent;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final Button webButton;

  private ActivityPageDetailBinding(@NonNull ScrollView rootView, @NonNull TextView pageContent,
      @NonNull TextView pageTitle, @NonNull Button webButton) {
    this.rootView = rootView;
    this.pageContent = pageContent;
    this.pageTitle = pageTitle;
    this.webButton = webButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_page_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPageDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pageContent;
      TextView pageContent = ViewBindings.findChildViewById(rootView, id);
      if (pageContent == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.webButton;
      Button webButton = ViewBindings.findChildViewById(rootView, id);
      if (webButton == null) {
        break missingId;
      }

      return new ActivityPageDetailBinding((ScrollView) rootView, pageContent, pageTitle,
          webButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
