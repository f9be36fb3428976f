/*
 * Edits the current cloud user's profile: nickname, introduction, website, age and icon. onCreate
 * wraps the current user in a User and starts a background download of any stored icon.
 * onCreateView fills the fields and wires ProfileClickListener2, ProfileNameWatcher and an
 * introduction length counter. A picked icon passes through onActivityResult, which downsamples
 * it, applies the EXIF orientation, center-crops it to 512x512 and keeps it as PNG bytes. On
 * submit, saveProfile validates the fields in order and copies them into profileData. It then runs
 * ProfileUploadTask when the icon changed, or saves the user directly through ProfileSaveCallback.
 * Those helper classes read and call package-private members here, such as submitButton,
 * dialogHelper, age and setInteractive.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.regex.Pattern;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.InputRule;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;
import jp.co.calvotor.nailpri.util.TextNormalizer;

/**
 * MyPage > ProfileInput
 */
public class ProfileInputFragment extends BaseFragment {
    static final String TAG = ProfileInputFragment.class.getSimpleName();
    protected SheetSoundPlayer dialogHelper;

    private View rootView;

    private LinearLayout topLayout;
    private EditText nameEdit;
    private EditText introEdit;
    private EditText websiteEdit;
    private EditText ageEdit;
    ImageView iconView;
    private byte[] iconBytes;
    private NCMBUser user;
    private User profileData;
    private NcmbUserService userRepository = new NcmbUserService();
    /**
     * One listener instance serves the top layout, icon, back and submit views and tells them
     * apart by view ID.
     */
    private View.OnClickListener clickListener = new ProfileClickListener2(this);
    Button backButton;
    Button submitButton;

    private String errorMessage;
    private TextNormalizer ngWordFilter;
    TextView lengthCounter;

    String age;
    /**
     * Set in onCreateView when the user has no name yet. It blocks the back key and makes submit
     * show the bottom bar again.
     */
    boolean topButtonHidden = false;
    //是否更新了图片标志
    private boolean iconChanged = false;

    /**
     * Scales the bitmap so its shorter side becomes 512, then cuts the centred 512x512 square. For
     * example, 1000x800 gives a ratio of 0.64 and a 640x512 image; sx = (640-512)/2 = 64, so the
     * columns 64 to 575 are kept.
     */
    private Bitmap cropToSquare(Bitmap bit){
        // 画像をcenter cropして正方形にする。
        // 画像サイズ、比率
        double uw = bit.getWidth();
        double uh = bit.getHeight();
        int base = 512;
        double ps = base / Math.min(uw, uh);   // 短辺合わせの比率
        double pw = uw * ps;            // 拡大・縮小後のサイズ
        double ph = uh * ps;
        // リサイズ
        Bitmap dst;
        dst = Bitmap.createScaledBitmap(bit
                , (int)pw
                , (int)ph
                , false);
        // 切り取り
        int sx = 0;
        int sy = 0;
        // Only the longer side needs an offset; the shorter side is already 512 and starts at 0.
        if(pw > ph){
            sx = (int)((pw - ph) / 2);
        } else {
            sy = (int)((ph - pw) / 2);
        }
        dst = Bitmap.createBitmap(dst, sx, sy, base, base, null, false);
        return dst;
    }

    /**
     * validate Text fields
     * @param viewId view ID
     * @param rule InputRule
     * @return validation error message
     */
    private String validateField( int viewId, InputRule rule ) {
        // Returns null when the value passes, otherwise a message suffix that validateInputs
        // prefixes with the field's label. An empty value skips all checks unless the rule is
        // required. The checks run in sequence, and each failure overwrites the message, so the
        // last failing check is reported. A value with an NG word that is also too long reports
        // the length error.
        String message = null;

        String value = getInputText( viewId );
        if( "".equals( value )){
            if(rule.isRequired()){
                // 未入力
                message = "が未入力です。";
            }
        }else{
            if( !ngWordFilter.isClean( value )){
                // NGワード
                if( viewId == R.id.editUserName ){
                    // For the nickname only, the field is rewritten with the masked text, so the
                    // user sees which part was rejected.
                    setFieldText( ( EditText )rootView.findViewById( viewId ), value );
                }
                message = "に利用できない言葉が含まれています。";
            }
            if( rule.getMaxLength() < value.length() || value.length() < rule.getMinLength()){
                // 文字数エラー
                message = "の文字数が正しくありません。";
            }
            if( rule.getPattern() != null && !Pattern.matches( rule.getPattern(), value ) ){
                // 入力形式エラー
                message = "の入力形式が正しくありません。";
            }

            switch ( rule.getInputType() ){
                case EditorInfo.TYPE_TEXT_VARIATION_URI:

                    // For URI fields, any character that encodes to more than one byte in the
                    // default charset (UTF-8 on Android) is rejected. For example, "ä" is 1 char
                    // but 2 bytes.
                    if( value.length() != value.getBytes().length ){
                        // 利用できない文字
                        message = "に利用できない文字が含まれています。";
                    }
                    break;
            }



        }

        return message;
    }

    /**
     * get filePath from photo selected
     * @param contentUri photoUri
     * @return file-path
     */
    private String getPathFromUri( Uri contentUri ){
        // The media ID is taken as the text after the first "%3A" (a URL-encoded ':') in the URI
        // string. It is then looked up in the external images table for its file path. The result
        // is "" when no row matches.
        String id = contentUri.toString().split( "%3A" )[1];

        String[] projection = { MediaStore.Images.Media.DATA };

        ContentResolver cr = getActivity().getContentResolver();
        Uri image = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor c = cr.query( image, projection,  MediaStore.Images.Media._ID + "=?", new String[] { id }, null);

        int columnIndex = c.getColumnIndex( projection[0] );
        String imagePath = "";
        if (c.moveToFirst())
        {
            imagePath = c.getString( columnIndex );
        }

        c.close();
        return imagePath;
    }

    /**
     * InputField.value
     * @param viewId viewID
     * @return value
     */
    String getInputText( int viewId ){
        // The text is read as a SpannableStringBuilder and passed through trimWhitespace, so
        // full-width spaces count as blank as well. A null text yields "".
        SpannableStringBuilder sb = ( SpannableStringBuilder ) ((EditText) rootView.findViewById( viewId )).getText();
        return sb == null ? "" : trimWhitespace( sb.toString() );
    }

    /**
     * TextField setter
     * @param edit EditText
     * @param value text
     */
    private void setFieldText( EditText edit, String value ){
        // Only non-blank values are written, after NG words are masked, so a blank value leaves
        // the field as it is. The field is enabled in either case.
        if( value != null && !"".equals( value.trim() )){
            edit.setText( ngWordFilter.maskDefault( value ) );
        }
        edit.setEnabled( true );
    }

    /**
     * update Length Counter view
     * @param view TextView
     * @param value text
     */
    private void updateLengthCounter( TextView view, String value ){
        if( value == null ){
            view.setText( String.valueOf( "0/100" ));
        }else{
            // The length is shown against a fixed 100, untrimmed. For example, "abc" shows
            // "3/100", and null shows "0/100".
            view.setText( String.valueOf( value.length() ) + "/100" );
        }
    }

    /**
     * simple alert dialog
     * @param message text
     * @param sound playSound
     */
    void showMessageDialog( String message, boolean sound ){
        // The message and sound flag reach ConfirmDialog only through these two argument keys.
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_message_string", message);
        bundle.putBoolean("intent_is_sound", sound);
        dialog.setArguments(bundle);
        dialog.show( getFragmentManager(), "" );
    }

    /**
     * invoke validation about profileData
     * @return valid or not valid
     */
    private boolean validateInputs(){
        // 名前
        String message = validateField( R.id.editUserName, InputRule.USER_NAME );
        // The fields are checked in the order nickname, introduction, website, age, and the first
        // failure stops the check. errorMessage gets the field label plus the suffix. Any fields
        // that passed before the failure have already been copied into profileData.
        if( message != null ){
            errorMessage = "ニックネーム" + message;
            return false;
        }else{
            profileData.setName( getInputText( R.id.editUserName ) );
        }

        // プロフィール
        message = validateField( R.id.editIntroduction, InputRule.INTRODUCTION );
        if( message != null ){
            errorMessage = "自己紹介" + message;
            return false;
        }else{
            profileData.setUserInfo( getInputText( R.id.editIntroduction ) );
        }

        // webサイトURL
        message = validateField( R.id.editWebsite, InputRule.WEB_SITE );
        if( message != null ){
            errorMessage = "ウェブサイト" + message;
            return false;
        }else{
            profileData.setWebUrl( getInputText( R.id.editWebsite ) );
        }

        // 年齢
        message = validateField( R.id.editAge, InputRule.USER_AGE );
        if( message != null ){
            errorMessage = "年齢" + message;
            return false;
        }else{
            // age is kept as the raw string because ProfileClickListener2 sends it to analytics
            // after a successful save.
            age = getInputText( R.id.editAge );
            if( "".equals( age )){
                // An empty age is stored as 0, which onCreateView treats as unset and leaves the
                // age field blank.
                profileData.setAge(0);
            }else{
                profileData.setAge(Integer.parseInt(age));
            }
        }

        return true;
    }

    /**
     * @return success or failure
     */
    final boolean saveProfile(){

        String url = websiteEdit.getText().toString();
        if(url.length() > 0){
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                websiteEdit.setText("http://" + url);
            }
        }
        if( !validateInputs() ){
            showMessageDialog(errorMessage, true);
            // Interaction is re-enabled here (and on a failed icon upload); the caller disabled it
            // before calling.
            setInteractive( true );
            return false;
        }else
        if( iconChanged ){
            // With a new icon, the upload runs asynchronously and this method falls through to
            // return false. The caller then skips analytics and closing, and the task's callbacks
            // handle saving and closing.
            ProfileUploadTask uploadTask = new ProfileUploadTask(this, profileData, iconBytes);
            uploadTask.execute();
        }else{
            // Without an icon change, the user is saved directly, and true tells the caller to
            // track the age and close.
            userRepository.saveUser( user, new ProfileSaveCallback( this ));
            return true;
        }
        return false;
    }

    /**
     * Turns the picked image's EXIF orientation into a rotate or flip matrix. onActivityResult
     * applies it through createBitmap. An orientation of 0 (no tag) or any unlisted value leaves
     * the identity matrix.
     */
    protected Matrix getExifMatrix(Intent data){
        // 画像がExifの方向を回転
        Matrix matrix = new Matrix();
        matrix.reset();

        switch(getImageDirection(data)) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:    // 左右反転
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:      // 上下反転
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:          // 反時計回りに90度回転して上下反転
                matrix.postRotate(-90);
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:         // 時計回りに90度回転して上下反転
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                break;
        }
        return matrix;
    }

    @Override
    public void onPrepare() {
        AnalyticsTracker.trackScreenView("プロフィール編集画面", context.getApplicationContext());
    }

    /**
     * The back key is always consumed. The screen closes only when topButtonHidden is false, so a
     * user without a name cannot leave with the back key.
     */
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        Logger.logWarning(TAG, "[onFragmentKeyDown] keyCode : "+keyCode + " event : " +event );
        switch ( event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                if(!topButtonHidden){
                    close();
                }
                return true;
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * Reads the EXIF "Orientation" tag as text and parses it. It returns 0 when there is no EXIF
     * data or no tag, which getExifMatrix treats as no rotation.
     */
    protected int getImageDirection(Intent data){
        ExifInterface exif = getExifInterface(data);
        int direction = 0;
        String exifDirection = "Orientation";
        if( exif != null )	{
            String value = exif.getAttribute(exifDirection);
            if( value != null ){
                direction = Integer.parseInt(value);
            }
            Logger.logWarning(TAG, String.format("[getImageDirection] TAG_ORIENTATION : %d", direction));
        }else{
            Logger.logWarning(TAG, String.format("[getImageDirection] ExifInterface faild "));
        }
        return direction;
    }

    /**
     * First asks the content resolver for the DATA column of the picked URI. If that yields no
     * name, it falls back to getPathFromUri. An IOException while reading the EXIF data gives
     * null.
     */
    protected ExifInterface getExifInterface(Intent data){
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(data.getData(), projection, null, null, null);
        String fileName = null;
        if (cursor != null) {
            cursor.moveToFirst();
            fileName = cursor.getString(0);
            cursor.close();
        }
        if( fileName == null ){
            fileName = getPathFromUri(data.getData());
            if (fileName == null) {
                return null;
            }
        }
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface( fileName );
        } catch (IOException e) {
        }
        return exifInterface;
    }

    public String trimWhitespace(String str) {
        char[] ca = str.toCharArray();
        int len = ca.length;
        int st = 0;
        while ((st < len) && ((ca[st] <= ' ') || (ca[st] == '　'))) {
            st++;
        }
        while ((st < len) && ((ca[len - 1] <= ' ') || (ca[len - 1] == '　'))) {
            len--;
        }

        return ((st > 0) || (len < ca.length)) ? str.substring(st, len) : str;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int resId = iconView.getId();
        try {
            // Only a successful result for the icon picker request is handled. Any exception is
            // printed and leaves the previous icon and iconChanged untouched.
            if (requestCode == resId && resultCode == Activity.RESULT_OK) {   // アイコンイメージ選択画面
                Bitmap icon;

                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream is = context.getContentResolver().openInputStream(data.getData());
                // 画像読み込み
                options.inJustDecodeBounds = true;
                // The first pass decodes only the bounds, to get the size without pixels. The
                // stream is closed and reopened because decoding consumed it.
                BitmapFactory.decodeStream(is, null, options);

                Logger.logWarning(TAG, String.format("[onActivityResult] B_Image w : %4d  h : %4d ", options.outWidth, options.outHeight));
                is.close();

                // 短辺が1024以上の画像は間引いて読み込む
                int markerSize = 512;
                // Integer division by 512 on each side gives the scale. The loop then picks the
                // largest power of two that does not exceed it. For example, 3000x2000 gives
                // min(5, 3) = 3, so inSampleSize is 2 and the decoded image is 1500x1000.
                int imageScale = Math.min(options.outWidth / markerSize, options.outHeight / markerSize);
                Logger.logWarning(TAG, String.format("[onActivityResult] imageScale w : %4d", imageScale));
                is = context.getContentResolver().openInputStream(data.getData());
                if (imageScale >= 2) {

                    BitmapFactory.Options imgOption = new BitmapFactory.Options();
                    for (int s = 2; s <= imageScale; s *= 2) {
                        imgOption.inSampleSize = s;
                    }
                    // inSampleSizeは2のべき乗で指定。
                    icon = BitmapFactory.decodeStream(is, null, imgOption);
                } else {
                    icon = BitmapFactory.decodeStream(is);
                }

                Logger.logWarning(TAG, String.format("[onActivityResult] T_Image w : %4d  h : %4d ", icon.getWidth(), icon.getHeight()));
                // 選択された画像の回転補正をして正方形にリサイズする
                Bitmap bmp2 = cropToSquare(Bitmap.createBitmap(
                        icon
                        , 0
                        , 0
                        , icon.getWidth()
                        , icon.getHeight()
                        , getExifMatrix(data)
                        , true
                ));
                Logger.logWarning(TAG, String.format("[onActivityResult] A_Image w : %4d  h : %4d ", bmp2.getWidth(), bmp2.getHeight()));
                is.close();

                // The preview and the uploaded bytes come from the same 512x512 bitmap.
                iconView.setImageBitmap(bmp2);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                iconBytes = stream.toByteArray();

                // This flag makes saveProfile upload the icon. It also stops the icon download
                // started in onCreate from overwriting the picked image if it finishes later.
                iconChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.logWarning(TAG, "[onAttach]");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        errorMessage = "";

        // profileData wraps the current user. An existing icon is downloaded only to display it,
        // off the UI thread (which may not use the network), and shown once it arrives unless one
        // was picked meanwhile; errors are printed and leave iconBytes null.
        user = userRepository.getCurrentUser();
        // The User wrapper is the object validateInputs fills and ProfileUploadTask later saves
        // through getNcmbUser.
        profileData = new User( user );
        // アイコンイメージを取得する(あれば)
        if( profileData.getImage() != null
                && profileData.getImage().trim().length() > 0 ){
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL( profileData.getImage().trim());
                        URLConnection connection = url.openConnection();
                        InputStream stream = connection.getInputStream();
                        final byte[] bytes = FileUtils.readStreamToBytes( stream );
                        stream.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if( !iconChanged && bytes.length > 0 ){
                                    iconBytes = bytes;
                                    iconView.setImageBitmap( BitmapFactory.decodeByteArray(bytes, 0, bytes.length) );
                                }
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        AnalyticsTracker.trackScreenView("プロフィール編集画面", context.getApplicationContext());

        // Both are needed before onCreateView runs, because setFieldText masks the initial values
        // with ngWordFilter.
        dialogHelper = SheetSoundPlayer.getInstance( getActivity() );
        // The filter is built from the NG word string array with "***" as its replacement text.
        ngWordFilter = new TextNormalizer(
                Arrays.asList( getResources().getStringArray( R.array.check_ng_word_array )),
                "***");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreateView]");
        super.onCreateView( inflater, container, savedInstanceState );
        rootView = inflater.inflate(R.layout.fragment_profile_input, container, false);

        topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);
        topLayout.setOnClickListener(clickListener);


        nameEdit = (EditText) rootView.findViewById(R.id.editUserName);
        setFieldText( nameEdit, profileData.getName() );
        // The watcher re-applies the submit-button rule below after every edit to the nickname.
        nameEdit.addTextChangedListener(new ProfileNameWatcher( this ));

        introEdit = (EditText) rootView.findViewById(R.id.editIntroduction);
        setFieldText( introEdit, profileData.getUserInfo() );
        lengthCounter = (TextView) rootView.findViewById(R.id.inputStringLength);
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLengthCounter(lengthCounter, String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        updateLengthCounter( lengthCounter, profileData.getUserInfo() );

        websiteEdit = (EditText) rootView.findViewById(R.id.editWebsite);
        setFieldText( websiteEdit, profileData.getWebUrl() );
        ageEdit = (EditText) rootView.findViewById(R.id.editAge);
        // An age of 0 means unset, so the age field stays empty.
        if(profileData.getAge()!=0) {
            setFieldText(ageEdit, String.valueOf(profileData.getAge()));
        }

        iconView = (ImageView) rootView.findViewById(R.id.imgUserIcon);
        iconView.setOnClickListener(clickListener);
        // Bytes that are already present, for example from a download that finished before the
        // view was created, are shown here. iconChanged is reset, so saveProfile treats them as
        // the stored icon and does not upload them.
        if( iconBytes != null && iconBytes.length > 0 ){
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            iconView.setImageBitmap( bitmap );

            iconChanged = false;
        }

        backButton = (Button) rootView.findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        // Without a name the back button is hidden, and onFragmentKeyDown also ignores the back
        // key in that state.
        if( profileData.getName() == null ){
            // 戻るボタン非表示
            backButton.setVisibility(View.INVISIBLE);
        }
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(clickListener);
        // Submit is enabled and visible only when the trimmed nickname is not empty, the same rule
        // ProfileNameWatcher applies.
        if( getInputText( R.id.editUserName ).length() > 0 ) {
            submitButton.setEnabled( true );
            submitButton.setVisibility( View.VISIBLE );
        }else{
            submitButton.setEnabled( false );
            submitButton.setVisibility( View.INVISIBLE );
        }


        // For a null or empty name, the bottom bar is hidden and topButtonHidden is set.
        // ProfileClickListener2 shows the bar again on submit.
        if(profileData.getName() == null || profileData.getName().equals("")){
            TopActivity activity = (TopActivity) this.getActivity();
            activity.getBottomLayout().setVisibility(View.GONE);
            topButtonHidden = true;
        }

        return rootView;

    }

    @Override
    public void onDestroy() {
        // The target fragment, if any, receives RESULT_OK with an empty intent whenever this
        // fragment is destroyed, whether or not a save happened.
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        super.onDestroy();
    }
}
