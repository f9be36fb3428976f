package jp.co.calvotor.nailpri.activity.view;

// The parent RevealEndListener reports through: parent.owner is the decoration view it tells when its
// animation is done.
class ArrowBounceEndListener {
	final BannerEndListener parent;

	ArrowBounceEndListener(BannerEndListener parent) {
		this.parent = parent;
	}
}
