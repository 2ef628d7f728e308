package co.eldador.app.events.ui;

/**
 * Sent when the user taps the button to load more feed items. It carries no data.
 */
public class FeedLoadMoreClickEvent {
}
