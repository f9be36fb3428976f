/*
 * Runs on the handler's thread after BitmapLoadTask has fetched a profile picture, and turns it
 * into the masked icon shown in the fragment's userImage view. The bitmap is re-encoded to PNG
 * bytes, which are kept on the fragment as iconBytes for the profile detail dialog. The bytes are
 * then decoded, scaled, formatted and masked to the frame's layout size. The image view is enabled
 * once this work finishes, and also when the download returned no bitmap.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import java.io.ByteArrayOutputStream;

/**
 * プロフィール画像をUIに反映するタスク
 *
 */
class BitmapApplyTask implements Runnable {
    final BitmapLoadTask owner;
    private final Bitmap bitmap;
    
    BitmapApplyTask(BitmapLoadTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

	@Override
	public void run() {
	    // The view may be gone by the time this posted task runs, and then nothing is touched.
	    if (null != owner.owner.userImage) {
	        // An IllegalStateException anywhere in the processing returns early and leaves the
	        // image view disabled.
	        try {
		        if (null != bitmap) {
		            // フレーム画像
		        	int frameWidth = owner.owner.userImage.getLayoutParams().width;
		        	int frameHeight = owner.owner.userImage.getLayoutParams().height;
		        	
		        	// アイコンをマスク加工
		        	int minSize = Math.max(frameWidth, frameHeight);
		            ByteArrayOutputStream os = new ByteArrayOutputStream();
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100 , os);
		            byte[] b = os.toByteArray();
		            owner.owner.iconBytes = b;
		            Bitmap iconSrc = BitmapFactory.decodeByteArray(b, 0, b.length);
		        	Bitmap iconImg = Bitmap.createScaledBitmap(iconSrc, minSize, minSize, false);
		        	iconImg = owner.owner.formatUserIcon(iconImg, frameWidth, frameHeight);
		        	
		        	// フレームマスク
		        	Bitmap maskOrg = BitmapFactory.decodeResource(owner.owner.getResources(), R.drawable.sns_account_img_bg_mask);
		        	Bitmap maskBmp = Bitmap.createScaledBitmap(maskOrg, frameWidth, frameHeight, false);
		        	
		        	// アイコンマスク適用			    	
		        	iconImg = owner.owner.applyMask(iconImg, maskBmp);
		        	owner.owner.userImage.setImageBitmap(iconImg);
		        	
		        	ImageView frameImage = (ImageView)owner.owner.rootView.findViewById(R.id.imageUserFrame);
		        	frameImage.setImageResource(R.drawable.sns_account_img_bg);
		        }
	        } catch(IllegalStateException e) {
	        	// NO-OP
	        	return;
	        }
	        // 画像OK
	        owner.owner.userImage.setEnabled(true);
	    }
	}
}
