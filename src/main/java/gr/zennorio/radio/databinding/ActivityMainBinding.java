package gr.zennorio.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gr.zennorio.radio.R;
import gr.zennorio.radio.VisualizerView;

/**
 * Binds the player screen in the activity_main layout, whose root is a FrameLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button alarmButton;

  @NonNull
  public final TextView artist;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final Button languageButton;

  @NonNull
  public final TextView liveIndicator;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final Button playPause;

  @NonNull
  public final Button sleepTimerButton;

  @NonNull
  public final LinearLayout socialContainer;

  @NonNull
  public final TextView socialTitle;

  @NonNull
  public final TextView stationName;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView tagline;

  @NonNull
  public final TextView title;

  @NonNull
  public final VisualizerView visualizer;

  @NonNull
  public final SeekBar volume;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull Button alarmButton,
      @NonNull TextView artist, @NonNull ImageView artwork, @NonNull ImageView backgroundImage,
      @NonNull ScrollView contentScroll, @NonNull Button languageButton,
      @NonNull TextView liveIndicator, @NonNull ImageView logo, @NonNull LinearLayout mainContent,
      @NonNull LinearLayout menuContainer, @NonNull Button playPause,
      @NonNull Button sleepTimerButton, @NonNull LinearLayout socialContainer,
      @NonNull TextView socialTitle, @NonNull TextView stationName, @NonNull TextView status,
      @NonNull TextView tagline, @NonNull TextView title, @NonNull VisualizerView visualizer,
      @NonNull SeekBar volume) {
    this.rootView = rootView;
    this.alarmButton = alarmButton;
    this.artist = artist;
    this.artwork = artwork;
    this.backgroundImage = backgroundImage;
    this.contentScroll = contentScroll;
    this.languageButton = languageButton;
    this.liveIndicator = liveIndicator;
    this.logo = logo;
    this.mainContent = mainContent;
    this.menuContainer = menuContainer;
    this.playPause = playPause;
    this.sleepTimerButton = sleepTimerButton;
    this.socialContainer = socialContainer;
    this.socialTitle = socialTitle;
    this.stationName = stationName;
    this.status = status;
    this.tagline = tagline;
    this.title = title;
    this.visualizer = visualizer;
    this.volume = volume;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alarmButton;
      Button alarmButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmButton == null) {
        break missingId;
      }

      id = R.id.artist;
      TextView artist = ViewBindings.findChildViewById(rootView, id);
      if (artist == null) {
        break missingId;
      }

      id = R.id.artwork;
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.languageButton;
      Button languageButton = ViewBindings.findChildViewById(rootView, id);
      if (languageButton == null) {
        break missingId;
      }

      id = R.id.liveIndicator;
      TextView liveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveIndicator == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.playPause;
      Button playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.sleepTimerButton;
      Button sleepTimerButton = ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerButton == null) {
        break missingId;
      }

      id = R.id.socialContainer;
      LinearLayout socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      id = R.id.socialTitle;
      TextView socialTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialTitle == null) {
        break missingId;
      }

      id = R.id.stationName;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.tagline;
      TextView tagline = ViewBindings.findChildViewById(rootView, id);
      if (tagline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.visualizer;
      VisualizerView visualizer = ViewBindings.findChildViewById(rootView, id);
      if (visualizer == null) {
        break missingId;
      }

      id = R.id.volume;
      SeekBar volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, alarmButton, artist, artwork,
          backgroundImage, contentScroll, languageButton, liveIndicator, logo, mainContent,
          menuContainer, playPause, sleepTimerButton, socialContainer, socialTitle, stationName,
          status, tagline, title, visualizer, volume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
