package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

/**
 * Binds the song request form in the activity_song_request layout.
 */
public final class ActivitySongRequestBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText artistInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final EditText songInput;

  private ActivitySongRequestBinding(@NonNull ScrollView rootView, @NonNull EditText artistInput,
      @NonNull EditText nameInput, @NonNull Button sendButton, @NonNull EditText songInput) {
    this.rootView = rootView;
    this.artistInput = artistInput;
    this.nameInput = nameInput;
    this.sendButton = sendButton;
    this.songInput = songInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySongRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySongRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_song_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySongRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.artistInput;
      EditText artistInput = ViewBindings.findChildViewById(rootView, id);
      if (artistInput == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.songInput;
      EditText songInput = ViewBindings.findChildViewById(rootView, id);
      if (songInput == null) {
        break missingId;
      }

      return new ActivitySongRequestBinding((ScrollView) rootView, artistInput, nameInput,
          sendButton, songInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
