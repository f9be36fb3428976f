package jp.co.calvotor.nailpri.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.sega.nailpuri.R;

/**
 * 効果音の再生。効果音番号ごとの音 (res/raw/se_番号) を SoundPool に読み込んでおき、playSound で鳴らす
 */
public class SheetSoundPlayer {

	/** 効果音番号と音声リソースの組 */
	private static final int[][] SOUNDS = {
			{3, R.raw.se_3}, {4, R.raw.se_4}, {5, R.raw.se_5}, {9, R.raw.se_9}, {10, R.raw.se_10},
			{11, R.raw.se_11}, {13, R.raw.se_13}, {14, R.raw.se_14}, {15, R.raw.se_15},
			{16, R.raw.se_16}, {17, R.raw.se_17}, {18, R.raw.se_18}, {19, R.raw.se_19} };

	private static SheetSoundPlayer instance = null;

	private SoundPool soundPool;
	/** 効果音番号 -> SoundPool のサンプルID */
	private final SparseIntArray sampleIds = new SparseIntArray();

	private SheetSoundPlayer(Context context) {
		soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
		for (int[] sound : SOUNDS) {
			sampleIds.put(sound[0], soundPool.load(context, sound[1], 1));
		}
	}

	/**
	 * One player for the whole app; after finalize() the next call builds a new one.
	 */
	public static synchronized SheetSoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SheetSoundPlayer(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * An unknown number, or a player already released, plays nothing.
	 */
	public void playSound(int id) {
		int sampleId = sampleIds.get(id);
		if (soundPool != null && sampleId != 0) {
			soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	/**
	 * SoundPool を解放する
	 */
	@Override
	public void finalize() {
		synchronized (SheetSoundPlayer.class) {
			if (instance == this) {
				instance = null;
			}
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
