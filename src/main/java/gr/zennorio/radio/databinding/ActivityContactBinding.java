/*
 * Gives typed, final references to the contact screen's input fields, send button and status text.
 * `inflate` builds the view tree from the contact layout and passes it to `bind`. `bind` finds
 * each required child by id under the ScrollView root. It either returns a populated binding or
 * throws a NullPointerException naming the first missing id. The root is held privately and
 * exposed only through `getRoot`.
 */
package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final EditText subjectInput;

  private ActivityContactBinding(@NonNull ScrollView rootView, @NonNull EditText emailInput,
      @NonNull EditText messageInput, @NonNull EditText nameInput, @NonNull Button sendButton,
      @NonNull TextView status, @NonNull EditText subjectInput) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.messageInput = messageInput;
    this.nameInput = nameInput;
    this.sendButton = sendButton;
    this.status = status;
    this.subjectInput = subjectInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by `addView` below rather than by the inflater. If `attachToParent` is
    // true and `parent` is null, the call fails at `addView`.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in a fixed order: email, message, name, send, status, subject. `id` is
    // updated before each lookup, so when several views are missing the exception names the
    // earliest in that order.
    missingId: {
      id = R.id.emailInput;
      // `findChildViewById` is generic and the assignment performs the cast. A view with a
      // matching id but a different class therefore throws ClassCastException rather than taking
      // the missing-id path.
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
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

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.subjectInput;
      EditText subjectInput = ViewBindings.findChildViewById(rootView, id);
      if (subjectInput == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here. A layout whose root has another type fails at
      // this point, after all the children were already found.
      return new ActivityContactBinding((ScrollView) rootView, emailInput, messageInput, nameInput,
          sendButton, status, subjectInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
