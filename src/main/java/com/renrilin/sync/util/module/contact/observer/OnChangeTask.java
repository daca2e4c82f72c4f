/*
 * Batches contact-change notifications. The first run sets onChangeDelay and sleeps in 500 ms
 * steps until a step passes with no new change or the counted changes reach MAX_TIME; then it
 * clears the counters and fires the callback once. A run that starts while a delay is under way
 * only marks a further change.
 */
package com.renrilin.sync.util.module.contact.observer;

final class OnChangeTask implements Runnable {
    private ContactsContentObserver observer;

    OnChangeTask(ContactsContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        try {
            if (!observer.onChangeDelay) {
                observer.onChangeDelay = true;

                // Example: changes arriving every 300 ms keep the loop going, and it ends as soon
                // as one 500 ms step passes without a change.
                do {
                    observer.changeWhileDelay = false;
                    Thread.sleep(500); // 每500毫秒检查一次，直到不再有变化或达到次数上限
                } while (observer.changeWhileDelay
                        && observer.changeTimesWhileDelay < ContactsContentObserver.MAX_TIME);

                observer.changeTimesWhileDelay = 0;
                observer.onChangeDelay = false;

                if (observer.contactCallback != null) {
                    observer.contactCallback.onContactsChanged();
                }
            } else {
                observer.changeWhileDelay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
