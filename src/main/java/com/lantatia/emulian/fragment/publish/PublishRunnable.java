package com.lantatia.emulian.fragment.publish;

/**
 * Publishes after the progress dialog is shown: videos, then images are uploaded and the source is submitted.
 */
class PublishRunnable implements Runnable {
    final SCrudeFragment fragment;

    PublishRunnable(SCrudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.uploadVideos();
    }
}
