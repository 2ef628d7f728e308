package co.eldador.app.events.ui;

/**
 * Sent when an image has been downloaded to the device. It carries no data.
 */
public class ImageDownloadedEvent {
}
