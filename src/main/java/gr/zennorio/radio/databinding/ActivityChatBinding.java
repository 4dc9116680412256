/*
 * Binds the chat screen's views to typed final fields so callers reach them without repeated
 * lookups. Either `inflate` overload builds the view tree from the chat layout and hands it to
 * `bind`. `bind` looks up each required child by id and throws a NullPointerException naming the
 * first id it cannot find. Otherwise it builds a holder whose fields never change afterwards.
 * `getRoot` returns the same LinearLayout that is also exposed as `chatRoot`.
 */
package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatComposer;

  @NonNull
  public final LinearLayout chatRoot;

  @NonNull
  public final Button jumpToLatestButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final LinearLayout messagesContainer;

  @NonNull
  public final ScrollView messagesScroll;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final Button sendButton;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chatComposer,
      @NonNull LinearLayout chatRoot, @NonNull Button jumpToLatestButton,
      @NonNull EditText messageInput, @NonNull LinearLayout messagesContainer,
      @NonNull ScrollView messagesScroll, @NonNull EditText nameInput, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.chatComposer = chatComposer;
    this.chatRoot = chatRoot;
    this.jumpToLatestButton = jumpToLatestButton;
    this.messageInput = messageInput;
    this.messagesContainer = messagesContainer;
    this.messagesScroll = messagesScroll;
    this.nameInput = nameInput;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` lets the inflater build layout parameters from it, while `false` defers
    // attaching. When `attachToParent` is true, `parent` must be non-null or `addView` throws.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into `id` before searching, so a break leaves `id` naming the first
    // view not found. Checks run in this order, `chatComposer` first, which decides which id is
    // reported when several are absent.
    missingId: {
      id = R.id.chatComposer;
      LinearLayout chatComposer = ViewBindings.findChildViewById(rootView, id);
      if (chatComposer == null) {
        break missingId;
      }

      // The root carries the `chatRoot` id itself, so it is cast rather than searched for among
      // the children. As a result `chatRoot` and `getRoot()` hold the same object.
      LinearLayout chatRoot = (LinearLayout) rootView;

      id = R.id.jumpToLatestButton;
      Button jumpToLatestButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpToLatestButton == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.messagesContainer;
      LinearLayout messagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagesContainer == null) {
        break missingId;
      }

      id = R.id.messagesScroll;
      ScrollView messagesScroll = ViewBindings.findChildViewById(rootView, id);
      if (messagesScroll == null) {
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

      return new ActivityChatBinding((LinearLayout) rootView, chatComposer, chatRoot,
          jumpToLatestButton, messageInput, messagesContainer, messagesScroll, nameInput,
          sendButton);
    }
    // This is reached only by a break. `getResourceName` turns the numeric id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
