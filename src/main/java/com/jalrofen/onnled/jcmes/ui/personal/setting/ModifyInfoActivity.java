/*
 * Lets the logged-in user edit their avatar, name, sex, birthday and address, then sends the
 * edited profile through the presenter. initViews fills the views from MyApp's login user and
 * gives each view a click handler that opens a wheel or date dialog, the image picker, or a child
 * activity. Child activities report back through onActivityResult, keyed by request code. An
 * avatar pick hands its local path to the presenter, and onMapLoaded later swaps picUrl for the
 * returned path. saveInfo, run from the toolbar's right button, sends whatever the views and
 * fields hold at that moment.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.dialog.DateDialog;
import com.jalrofen.onnled.jcmes.dialog.WheelPickerDialog;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.entity.MdlUser;
import com.jalrofen.onnled.jcmes.format.ProductionTexts;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.MyApp;
import com.jalrofen.onnled.jcmes.ui.SetContentActivity;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.SettingOperationCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.DeviceSettingPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;
import com.jalrofen.onnled.jcmes.utils.ResourceUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.EventBusUtils;
import com.jalrofen.onnled.jcmes.utils.eventbus.MdlEventBus;
import com.jalrofen.onnled.jcmes.utils.image.ImageLoader;
import com.jalrofen.onnled.jcmes.widgets.ScrollingTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyInfoActivity extends BaseMvpActivity implements SettingOperationCallback
{
  /**
   * Local path of the most recently picked image. It is only displayed and passed to the
   * presenter; saveInfo sends picUrl instead.
   */
  private String picPath;
  private String picUrl;
  /**
   * The ids are set only from an address result and are only logged. The province, city and area
   * strings start as the login user's values; after an address pick they hold those ids as text,
   * so id 20 becomes "20".
   */
  private long provinceId;
  private String province;
  private long cityId;
  private String city;
  private long areaId;
  private String area;

  private ImageView avatarView;
  private ScrollingTextView addressView;
  private TextView nameView;
  private TextView sexView;
  private TextView birthView;

  @Override
  protected BasePresenter createPresenter()
  {
    return buildPresenter();
  }

  /**
   * createPresenter delegates here, and every later cast of presenter to DeviceSettingPresenter
   * depends on this returned type.
   */
  protected DeviceSettingPresenter buildPresenter(){
    return new DeviceSettingPresenter(this);
  }

  @Override
  protected void initViews()
  {
    initToolbar19();
    // getLoginUser is dereferenced with no null check, so this screen needs a logged-in user.
    MdlUser user = MyApp.getInstance().getLoginUser();
    province = user.getProvince();
    city = user.getCity();
    area = user.getArea();
    avatarView = (ImageView) findView(R.id.ivHead);
    picUrl = user.getPic();
    // With an empty URL nothing is loaded, and the image view keeps whatever its layout gives it.
    if(!TextUtils.isEmpty(picUrl))
      loadImage(picUrl,avatarView);

    nameView = (TextView) findView(R.id.tvName);
    nameView.setText(MyApp.getInstance().getLoginUser().getName());
    sexView = (TextView) findView(R.id.tvSex);
    sexView.setText(ProductionTexts.getGenderText(user.getSex()));
    birthView = (TextView) findView(R.id.tvBirth);
    birthView.setText(CommonUtils.formatDate(user.getBirthday()));
    addressView=(ScrollingTextView) findView(R.id.tvAddress);
    addressView.setText(user.getDetailedAddress());

    // Each view gets its own handler, which routes by view id, so a view whose id has no case does
    // nothing.
    nameView.setOnClickListener(new ClickHandler());
    avatarView.setOnClickListener(new ClickHandler());
    sexView.setOnClickListener(new ClickHandler());
    birthView.setOnClickListener(new ClickHandler());
    addressView.setOnClickListener(new ClickHandler());
  }
  
  private void chooseAvatar(){
    ImageLoader.getInstance().pickImage(getActivity(), 16,
        16, new OnResultCallbackListener<LocalMedia>()
        {
          @Override
          public void onCancel()
          {
          }

          @Override
          public void onResult(List<LocalMedia> result)
          {
            // Every result overwrites picPath and triggers one presenter call, so with several
            // results the last one is what stays in picPath.
            for(LocalMedia media : result){
              //图片的绝对路径
              if(SdkVersionUtils.isQ())
                picPath = media.getAndroidQToPath();
              else if(media.isCompressed())
                picPath = media.getCompressPath();
              else
                picPath = media.getPath();
              loadImage(picPath,avatarView);
              ((DeviceSettingPresenter) presenter).changeDevicePassword("1",picPath);
            }
          }
        });
  }


  private void editName()
  {
    Intent intent =
        new Intent(ModifyInfoActivity.this, SetContentActivity.class);
    // The current trimmed name is passed in, and the edited text comes back under the "_CONTENT"
    // extra with request code 40964.
    intent.putExtra("_CONTENT",
        CommonUtils.getTrimmedText(nameView));
    intent.putExtra("_TITLE",
        ResourceUtils.getString2(R.string.modify_name));
    startActivityForResult(intent, 40964);
  }

  private void editAddress(){
    // No extras are sent; ids and the combined address string come back with request code 40963.
    startActivityForResult(new Intent(this,ModifyInfoAddressActivity.class),40963);
  }

  private void chooseSex()
  {
    final String[] sexChoices = getResources().getStringArray(R.array.sex_choice);
    new WheelPickerDialog(this,sexChoices,"",new WheelPickerDialog.OnValueSelectedListener()
    {
      @Override
      public void onValueSelected(int position)
      {
        // The tag stores position+1, so the first choice gives 1 and the second gives 2. saveInfo
        // prefers this tag over the view's text.
        sexView.setTag(position+1);
        sexView.setText(sexChoices[position]);
      }
    }).show();
  }
  private void chooseBirth()
  {
    new DateDialog(this, new DateDialog.DateSelectListener(){

      @Override
      public void onDateSelected(int year, int month, int day)
      {
        // The month and day are zero-padded as received, with no offset, so month 3 and day 7
        // become "03" and "07".
        birthView.setText(CommonUtils.formatString("%d-%02d-%02d", year, month, day));
      }
    }).show();
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, and all views and fields keep their values.
    if(resultCode == Activity.RESULT_OK){
      switch (requestCode){
        case 40963:
          if(data != null){
            String address = data.getStringExtra("_ADDRESS_STR");
            // An extra that is missing reads as 0, which is then stored as the string "0".
            province = data.getLongExtra("_ADDRESS_PROVINCE", 0)+"";
            city = data.getLongExtra("_ADDRESS_CITY", 0)+"";
            area = data.getLongExtra("_ADDRESS_AREA", 0)+"";
            addressView.setText(address);
            provinceId = data.getLongExtra("_ADDRESS_PROVINCE", 0);
            cityId = data.getLongExtra("_ADDRESS_CITY", 0);
            areaId = data.getLongExtra("_ADDRESS_AREA", 0);
            MessageUtils.logDebug("provinceId:%d cityId:%d areaId:%d",provinceId,cityId,areaId,address);
            MessageUtils.logDebug(address);
          }
          break;
        case 40964:
          if(data != null){
            String content = data.getStringExtra("_CONTENT");
            nameView.setText(content);
          }
          break;
      }
    }
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_personal_setting_modify_info;
  }

  @Override
  protected int getTitleResId()
  {
    return R.string.modify_personal_info;
  }

  private class ClickHandler extends DebounceClickListener
  {
    ClickHandler()
    {
    }

    @Override
    public void onDebouncedClick(View v)
    {
      switch (v.getId()){
        case R.id.tvName:
          editName();
          break;
        case R.id.ivHead:
          chooseAvatar();
          break;
        case R.id.tvAddress:
          editAddress();
          break;
        case R.id.tvSex:
          chooseSex();
          break;
        case R.id.tvBirth:
          chooseBirth();
          break;
      }
    }
  }

  private void initToolbar19(){
    TextView l = (TextView) findView(R.id.toolbarLeft);
    l.setVisibility(View.VISIBLE);
    l.setText(R.string.setting);
    TextView r = (TextView) findView(R.id.toolbarRight);
    r.setVisibility(View.VISIBLE);
    r.setText(R.string.save);
    // Only the right toolbar button gets a listener here, and it is the only path to saveInfo.
    r.setOnClickListener(new DebounceClickListener()
    {
      @Override
      public void onDebouncedClick(View v)
      {
        saveInfo();
      }
    });
  }

  private void saveInfo() {
    String name = CommonUtils.getTrimmedText(nameView);
    String sex;
    // The tag exists only after a wheel selection. Otherwise sex comes from the displayed text:
    // "男" maps to "1", any other non-empty text maps to "2", and empty text maps to "".
    if(sexView.getTag() != null){
      sex = String.valueOf((int)sexView.getTag());
    }else if(!sexView.getText().toString().isEmpty()){
      if(sexView.getText().toString().equals("男")){
        sex = "1";
      }else{
        sex = "2";
      }

    }else {
      sex = "";
    }
    String birthday = CommonUtils.getTrimmedText(birthView);
    String detailAdress = CommonUtils.getTrimmedText(addressView);
    Map<String,String> params = new HashMap<>();
    params.put("birthday",birthday);
    params.put("name", name);
    params.put("sex", sex);
    params.put("pic", picUrl);
    params.put("detailedAddress",detailAdress);
    params.put("area",area);
    params.put("city",city);
    params.put("province",province);
    ((DeviceSettingPresenter) presenter).loadDevices(params);
    // The cached user is updated right away, without waiting for the presenter's reply. Any sex
    // other than "1", including "", is cached as 2.
    MyApp.getInstance().updateUserInfo(name,picUrl,CommonUtils.parseDate(birthday),
            sex.equals("1")?1:2, province,city, area,detailAdress);
  }

  @Override
  public void onSaved(MdlBaseHttpResp result)
  {
  }

  @Override
  public void onMapLoaded(
      MdlBaseHttpResp<HashMap<String, String>> result)
  {
    // Only code 1000 with non-null data whose type is "1" changes picUrl. Every other reply leaves
    // it untouched.
    if(result.getCode() == 1000){
      HashMap<String, String> entity = result.data;
      if(entity == null) return;
      if("1".equals(entity.get("type"))){
        picUrl = entity.get("path");
      }
    }
  }

  @Override
  public void onMapFailed(MdlBaseHttpResp result)
  {
    // Only code 1000 posts event 45059, shows the message and closes the screen; any other code
    // does nothing here.
    if(result.getCode() == 1000){
      EventBusUtils.post(new MdlEventBus(45059));
      MessageUtils.showToast(ModifyInfoActivity.this,result.message);
      finish();
    }
  }
}
