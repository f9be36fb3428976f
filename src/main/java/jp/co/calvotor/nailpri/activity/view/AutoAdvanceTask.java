package jp.co.calvotor.nailpri.activity.view;

class AutoAdvanceTask implements Runnable {

    final SlideBannerView owner;
    AutoAdvanceTask(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Waits for at least two bitmaps, retrying once a second up to seven times.
        if (owner.bitmaps.size() < 2 && owner.prevIndex < 7) {
            // prevIndex serves as the retry counter here, which caps the retries at seven.
            owner.prevIndex++;
            owner.autoSlideHandler.postDelayed(this, 1000);
        } else {
            // touchPassThrough stays true while a slide animation runs.
            if (!owner.touchPassThrough) {
                owner.slideTo(99);
            }
        }
    }
}
