package com.lantatia.emulian.fragment.publish;

/**
 * Submits the SPF source once the progress dialog is shown and the form has been saved.
 */
class PublishTask2 implements Runnable {
    final SSPFFragment fragment;

    PublishTask2(SSPFFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.submitSource();
    }
}
