package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

/**
 * Binds the activity_program layout: a status line and a container for the programme cards.
 */
public final class ActivityProgramBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout programContainer;

  @NonNull
  public final TextView programStatus;

  private ActivityProgramBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout programContainer, @NonNull TextView programStatus) {
    this.rootView = rootView;
    this.programContainer = programContainer;
    this.programStatus = programStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgramBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.programContainer;
      LinearLayout programContainer = ViewBindings.findChildViewById(rootView, id);
      if (programContainer == null) {
        break missingId;
      }

      id = R.id.programStatus;
      TextView programStatus = ViewBindings.findChildViewById(rootView, id);
      if (programStatus == null) {
        break missingId;
      }

      return new ActivityProgramBinding((ScrollView) rootView, programContainer, programStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
