/*
 * Lets the user choose a province, city and area from three cascading spinners and type a street
 * address, then returns the ids and a combined string to the caller through setResult.
 * loadAddressItems reads a parent's children from the local greenDAO database on an io thread and
 * delivers them on the main thread. When none are stored, it asks the presenter instead; the
 * presenter's callbacks save the server list and feed the same on*Loaded handlers. The spinners
 * start disabled, each holding one hard-coded default item. initViews loads all three levels at
 * once from the defaults' ids, and changing the province or city reloads the level below.
 */
package com.jalrofen.onnled.jcmes.ui.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.BoundListAdapter;
import com.jalrofen.onnled.jcmes.data.db.AppDatabase;
import com.jalrofen.onnled.jcmes.data.db.MdlAddressItemDao;
import com.jalrofen.onnled.jcmes.entity.MdlAddressItem;
import com.jalrofen.onnled.jcmes.entity.MdlBaseHttpResp;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;
import com.jalrofen.onnled.jcmes.ui.base.BaseMvpActivity;
import com.jalrofen.onnled.jcmes.ui.base.presenter.BasePresenter;
import com.jalrofen.onnled.jcmes.ui.personal.setting.callback.AddressListCallback;
import com.jalrofen.onnled.jcmes.ui.personal.setting.presenter.PrivacySettingPresenter;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class ModifyInfoAddressActivity
    extends BaseMvpActivity implements AddressListCallback
{
  private EditText addressEdit;
  private Spinner provinceSpinner;
  private Spinner citySpinner;
  private Spinner areaSpinner;
  /**
   * Set in initViews before any adapter can render, because itemRenderer inflates rows with it.
   */
  private LayoutInflater inflater;
  private BoundListAdapter<MdlAddressItem> provinceAdapter;
  private BoundListAdapter<MdlAddressItem> cityAdapter;
  private BoundListAdapter<MdlAddressItem> areaAdapter;

  /**
   * The adapters wrap these same list objects, so the handlers clear and refill them in place and
   * then notify the adapter.
   */
  private ArrayList<MdlAddressItem> provinces = new ArrayList<>();
  private ArrayList<MdlAddressItem> cities = new ArrayList<>();
  private ArrayList<MdlAddressItem> areas = new ArrayList<>();

  /**
   * On its first load, each handler selects its default through indexOf, which relies on
   * MdlAddressItem.equals, and then sets the default to null. That null is what switches the
   * handler to its later-load behaviour.
   */
  private MdlAddressItem defaultProvince = new MdlAddressItem(20,"广东");
  private MdlAddressItem defaultCity = new MdlAddressItem(234,"深圳");
  private MdlAddressItem defaultArea = new MdlAddressItem(2652,"宝安区");

  /**
   * Shared by all three adapters. It reuses cv when one is given and inflates a new row only when
   * cv is null.
   */
  private BoundListAdapter.ViewBinder<MdlAddressItem> itemRenderer
      = new BoundListAdapter.ViewBinder<MdlAddressItem>()
  {
    @Override
    public View bind(int pos, MdlAddressItem record, View cv)
    {
      if(cv == null)
        cv =inflater.inflate(R.layout._item_spinner, null);
      TextView name = (TextView) cv.findViewById(R.id.tvName);
      name.setText(record.name);
      return cv;
    }
  };
  
  @Override
  protected BasePresenter createPresenter()
  {
    return buildPresenter();
  }

  protected PrivacySettingPresenter buildPresenter(){
    return new PrivacySettingPresenter(this);
  }
  
  @Override
  protected void initViews()
  {
    initToolbar20();
    inflater = LayoutInflater.from(this);
    
    addressEdit = (EditText) findView(R.id.etAddress);
    TextView sample = (TextView) findView(R.id.tvProvince);
    // Measuring with 0,0 gives the label a height before layout, and that height is used as the
    // dropdown offset. The offset setter exists only from API 16, hence the version checks.
    sample.measure(0,0);

    provinceSpinner = (Spinner) findView(R.id.spinnerProvince);
    // Each spinner stays disabled until its on*Loaded handler has run once.
    provinceSpinner.setEnabled(false);
    provinces.add(defaultProvince);
    provinceAdapter = new BoundListAdapter<MdlAddressItem>(provinces);
    provinceAdapter.setBinder(itemRenderer);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      provinceSpinner.setDropDownVerticalOffset(sample.getMeasuredHeight());
    provinceSpinner.setAdapter(provinceAdapter);

    citySpinner = (Spinner) findView(R.id.spinnerCity);
    citySpinner.setEnabled(false);
    cities.add(defaultCity);
    cityAdapter = new BoundListAdapter<MdlAddressItem>(cities);
    cityAdapter.setBinder(itemRenderer);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      citySpinner.setDropDownVerticalOffset(sample.getMeasuredHeight());
    citySpinner.setAdapter(cityAdapter);

    areaSpinner = (Spinner) findView(R.id.spinnerArea);
    areaSpinner.setEnabled(false);
    areas.add(defaultArea);
    areaAdapter = new BoundListAdapter<MdlAddressItem>(areas);
    areaAdapter.setBinder(itemRenderer);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      areaSpinner.setDropDownVerticalOffset(sample.getMeasuredHeight());
    areaSpinner.setAdapter(areaAdapter);

    findView(R.id.btnComplete).setOnClickListener(new DebounceClickListener()
    {
      @Override
      public void onDebouncedClick(View v)
      {
        submitAddress();
      }
    });

    // These three loads run concurrently and may finish in any order. Each handler's first call
    // touches only its own level.
    loadAddressItems(0, AddressLevel.Province);
    loadAddressItems(defaultProvince.id,AddressLevel.City);
    loadAddressItems(defaultCity.id,AddressLevel.Area);

  }

  private void submitAddress(){
    String address = CommonUtils.getTrimmedText(addressEdit);
    // The trimmed text must be 1 to 127 characters long, or a toast is shown and nothing is
    // returned.
    if(TextUtils.isEmpty(address)){
      MessageUtils.showToast(this,"请输入正确的地址");
      return;
    }else if(address.length() > 127){
      MessageUtils.showToast(this,"请输入1-127位地址");
      return;
    }
    Intent data = new Intent();
    MdlAddressItem pItem = provinces.get(provinceSpinner.getSelectedItemPosition());
    String province = pItem.name;
    data.putExtra("_ADDRESS_PROVINCE",pItem.id);

    MdlAddressItem cItem =cities.get(citySpinner.getSelectedItemPosition());
    String city = cItem.name;
    data.putExtra("_ADDRESS_CITY",cItem.id);
    MdlAddressItem aItem = areas.get(areaSpinner.getSelectedItemPosition());
    data.putExtra("_ADDRESS_AREA",aItem.id);
    // The province, city and area names are joined with no separator and followed by the typed
    // text. The extra keys are the ones ModifyInfoActivity's onActivityResult reads.
    String result = province+city+aItem.name+address;
    data.putExtra("_ADDRESS_STR", result);
    setResult(Activity.RESULT_OK, data);
    finish();

  }
  
  private void initToolbar20(){
    TextView l = (TextView) findView(R.id.toolbarLeft);
    l.setVisibility(View.VISIBLE);
    l.setText(R.string.setting);
  }


  /**
   * The level decides which presenter call is made on a database miss and which handler receives
   * the list.
   */
  enum AddressLevel{
    Province,City,Area
  }

  // 先查本地数据库，没有数据时再向服务器请求
  private void loadAddressItems(final long parentId, final AddressLevel level){
    Observable.create(new ObservableOnSubscribe<List<MdlAddressItem>>()
    {
      @Override
      public void subscribe(ObservableEmitter<List<MdlAddressItem>> emitter)
      {
        MdlAddressItemDao dao =
            AppDatabase.getInstance().getReadableSession().getAddressItemDao();
        QueryBuilder<MdlAddressItem> qb = dao.queryBuilder();
        qb.where(MdlAddressItemDao.Properties.PARENT_ID.eq(parentId));
        List<MdlAddressItem> items = qb.list();
        // On a miss nothing is emitted and the stream never completes. The list arrives later
        // through the presenter's callback instead: Province uses loadPrivacy with no parameters,
        // City uses loadPrivacyDetail, and Area uses savePrivacy, both of the latter with
        // "parentid".
        if(items == null || items.size() == 0){
          MessageUtils.logDebug("----------11本地数据库，%s列表为空----------",level);
          Map<String,String> params = new HashMap<>();
          params.put("parentid",
              String.valueOf(parentId));
          switch (level){
            case City:
              ((PrivacySettingPresenter) presenter).loadPrivacyDetail(params);
              break;
            case Area:
              ((PrivacySettingPresenter) presenter).savePrivacy(params);
              break;
            case Province:
              ((PrivacySettingPresenter) presenter).loadPrivacy();
              break;
            default:break;
          }
        }else
        {
          MessageUtils.logDebug("----------22本地数据库，%s列表有数据----------", level);
          emitter.onNext(items);
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<MdlAddressItem>>()
        {
          @Override
          public void onSubscribe(Disposable d)
          {
            // Every subscription is kept, so onDestroy can dispose all of them.
            disposable = d;
            loadDisposables.add(d);
          }

          @Override
          public void onNext(List<MdlAddressItem> list)
          {
            switch (level){
              case City:
                onCitiesLoaded(list);
                break;
              case Area:
                onAreasLoaded(list);
                break;
              case Province:
                onProvincesLoaded(list);
                break;
              default:break;
            }
          }

          @Override
          public void onError(Throwable e)
          {
          }

          @Override
          public void onComplete()
          {
          }
        });
  }

  private void onProvincesLoaded(List<MdlAddressItem> list){
    // Later calls keep the spinner's current position. Only the first call selects the default, or
    // index 0 if the default is absent, and then attaches the listener.
    provinces.clear();
    provinces.addAll(list);
    provinceAdapter.notifyDataSetChanged();
    if(defaultProvince != null){
      int index = provinces.indexOf(defaultProvince);
      provinceSpinner.setSelection(index<0 ? 0 : index, true);
      provinceSpinner.setOnItemSelectedListener(new SpinnerItemListener());
      defaultProvince = null;
    }
    provinceSpinner.setEnabled(true);
  }
  private void onCitiesLoaded(List<MdlAddressItem> list){
    cities.clear();
    cities.addAll(list);
    cityAdapter.notifyDataSetChanged();
    if(defaultCity != null){
      int index = cities.indexOf(defaultCity);
      citySpinner.setSelection(index<0 ? 0 : index, true);
      citySpinner.setOnItemSelectedListener(new SpinnerItemListener());
      defaultCity = null;
    }else{
      // After the first load, areas are reloaded for the selected city. A position of -1 or one at
      // least the list size falls back to 0; for example, position 5 with 3 cities loads the first
      // city's areas.
      int pos = citySpinner.getSelectedItemPosition();
      if(pos < 0 || pos >= cities.size()) pos = 0;
      loadAddressItems(cities.get(pos).id, AddressLevel.Area);
    }
    citySpinner.setEnabled(true);
  }
  private void onAreasLoaded(List<MdlAddressItem> list){
    areas.clear();
    areas.addAll(list);
    areaAdapter.notifyDataSetChanged();
    // The area spinner never gets a selection listener, because it has no level below it.
    if(defaultArea != null){
      int index = areas.indexOf(defaultArea);
      areaSpinner.setSelection(index<0 ? 0 : index);
      defaultArea = null;
    }
    areaSpinner.setEnabled(true);
  }

  /**
   * Attached only to the province and city spinners. A province selection loads its cities, and a
   * city selection loads its areas.
   */
  private class SpinnerItemListener implements AdapterView.OnItemSelectedListener{
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      switch (parent.getId()){
        case R.id.spinnerProvince:
          MessageUtils.logDebug("选中省--provinceList.get(position).id:%d",provinces.get(position).id);
          loadAddressItems(provinces.get(position).id, AddressLevel.City);
          break;
        case R.id.spinnerCity:
          MessageUtils.logDebug("选中市--cityList.get(position).id:%d",cities.get(position).id);
          loadAddressItems(cities.get(position).id,AddressLevel.Area);
          break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){}
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_personal_setting_modify_info_address;
  }
  
  @Override
  protected int getTitleResId()
  {
    return R.string.my_address;
  }
  
  private Disposable disposable;
  private final CompositeDisposable loadDisposables = new CompositeDisposable();
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // clear disposes every tracked load. The separate field holds the latest subscription, which
    // clear has then already disposed.
    loadDisposables.clear();
    if(disposable != null && !disposable.isDisposed()){
      disposable.dispose();
      disposable = null;
    }
  }

  @Override
  public void onAddressList(MdlBaseHttpResp<List<MdlAddressItem>> result)
  {
    // Only code 1000 with a non-empty list is handled. Each item is written in its own
    // transaction, so the next load for this parent is served from the database. Any other reply
    // leaves the spinner unchanged, and still disabled on a first load.
    if(result.getCode() == 1000)
    {
      final List<MdlAddressItem> addressItems = result.data;
      if(addressItems == null || addressItems.size() <= 0) return;
      MdlAddressItemDao dao =
          AppDatabase.getInstance().getWritableSession().getAddressItemDao();
      for(MdlAddressItem ai : addressItems){
        dao.insertOrReplaceInTx(ai);
      }
      onProvincesLoaded(addressItems);
    }
  }

  @Override
  public void onAddressAdded(MdlBaseHttpResp<List<MdlAddressItem>> result)
  {
    // Works like onAddressList, but the saved list fills the city spinner, which can then trigger
    // an area reload.
    if(result.getCode() == 1000)
    {
      final List<MdlAddressItem> addressItems = result.data;
      if(addressItems == null || addressItems.size() <= 0) return;
      MdlAddressItemDao dao =
          AppDatabase.getInstance().getWritableSession().getAddressItemDao();
      for(MdlAddressItem ai : addressItems){
        dao.insertOrReplaceInTx(ai);
      }
      onCitiesLoaded(addressItems);
    }
  }

  @Override
  public void onAddressRemoved(MdlBaseHttpResp<List<MdlAddressItem>> result)
  {
    // Works like onAddressList, but the saved list fills the area spinner.
    if(result.getCode() == 1000)
    {
      final List<MdlAddressItem> addressItems = result.data;
      if(addressItems == null || addressItems.size() <= 0) return;
      MdlAddressItemDao dao =
          AppDatabase.getInstance().getWritableSession().getAddressItemDao();
      for(MdlAddressItem ai : addressItems){
        dao.insertOrReplaceInTx(ai);
      }
      onAreasLoaded(addressItems);
    }
  }
}
