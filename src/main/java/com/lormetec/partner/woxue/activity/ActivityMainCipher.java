/*
 * Shows the current user's record summaries, fetched asynchronously from the Engine singleton, in
 * a RecyclerView, or an empty-state view when the fetch returns nothing. A navigation drawer shows
 * the user's avatar, name and motto, plus a subject selection that is cached per user in
 * CTStorage. Tapping a record first opens ActivityPatternLock for a result, and only a RESULT_OK
 * result opens ActivityDetail with that record's id. Broadcasts refresh the drawer or reload the
 * list, and every reload goes through updateSortData. Export and import first request storage
 * permission through PermissionGen, then show a folder or file chooser whose selection hands a
 * path to Engine.
 */
package com.lormetec.partner.woxue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lormetec.ctb.gen.CbCipherFetchSimples;
import com.lormetec.ctb.gen.CbCipherTransport;
import com.lormetec.ctb.gen.CipherRecordSimple;
import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONFILTER;
import com.lormetec.ctb.gen.QUESTIONSORT;
import com.lormetec.ctb.gen.UserInfo;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.AdapterCipherSimpleList;
import com.lormetec.partner.woxue.adapter.OnItemClickListener;
import com.lormetec.partner.woxue.application.YJApplication;
import com.lormetec.partner.woxue.constants.BroadConstant;
import com.lormetec.partner.woxue.storage.CTStorage;
import com.lormetec.partner.woxue.utils.MyDebug;
import com.lormetec.partner.woxue.view.CommonEmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityMainCipher extends AppCompatActivity implements View.OnClickListener, FolderChooserDialog.FolderCallback, FileChooserDialog
    .FileCallback {
  /**
   * Request codes must stay distinct: REQ_LOCK_PATTERN is matched in onActivityResult, and the
   * other two select the annotated permission callbacks.
   */
  private static final int REQ_LOCK_PATTERN = 1000;
  private static final int REQ_EXPORT = 1001;
  private static final int REQ_IMPORT = 1002;
  private static final String[] STORAGE = new String[] {
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
  private RecyclerView rv_content;
  private AdapterCipherSimpleList mAdapter;
  private CommonEmptyView common_empty_view;
  private LinearLayout ll_subject_group, ll_subject_all;
  private CircleImageView iv_header;
  private TextView tv_name, tv_motto;
  private FloatingActionMenu fb_menu;
  private List<CipherRecordSimple> mRecordList;
  /**
   * Adapter position of the last tapped item, kept until the pattern-lock result returns.
   */
  private int mSelectedItemIndex;
  // 记录当前所属学科选择项,默认-1:所有科目
  private int mSubject = -1;
  private int mOrderBy = QUESTIONFILTER.COLLECT_DATE;
  private int mIsAscend = QUESTIONSORT.ASCEND;
  /**
   * Index into filterType and filterSortData, which are parallel arrays; every entry in
   * filterSortData starts as DESCEND and keeps its own direction when another filter is chosen.
   */
  private int filterCurIndex = 0;
  private int[] filterType = new int[] { QUESTIONFILTER.COLLECT_DATE, QUESTIONFILTER.FREQUENCE, QUESTIONFILTER.DIFFICULTY };
  private int[] filterSortData = new int[] { QUESTIONSORT.DESCEND, QUESTIONSORT.DESCEND, QUESTIONSORT.DESCEND };

  /**
   * Runs on the main thread. Any record add, delete or update reloads through index 0 (the first
   * filter type) with its stored direction left unchanged.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.equals(action, BroadConstant.UPDATE_USER_INFO)) {
        updateNavUI();
      } else if (TextUtils.equals(action, BroadConstant.CIPHER_ITEM_DELED)
          || TextUtils.equals(action, BroadConstant.CIPHER_ITEM_ADDED)
          || TextUtils.equals(action, BroadConstant.CIPHER_ITEM_UPDATED)) {
        updateSortData(0, true);
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_cipher);
    // Logs the JPush registration id for debugging only.
    MyDebug.e(JPushInterface.getRegistrationID(this));
    IntentFilter filter = new IntentFilter();
    filter.addAction(BroadConstant.UPDATE_USER_INFO);
    filter.addAction(BroadConstant.CIPHER_ITEM_DELED);
    filter.addAction(BroadConstant.CIPHER_ITEM_ADDED);
    filter.addAction(BroadConstant.CIPHER_ITEM_UPDATED);
    // Paired with the unregisterReceiver call in onDestroy.
    registerReceiver(mReceiver, filter);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    fb_menu = (FloatingActionMenu) findViewById(R.id.fb_menu);
    FloatingActionButton fab_psw = (FloatingActionButton) findViewById(R.id.fab_psw);
    fab_psw.setOnClickListener(this);
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
        R.string.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();
    FrameLayout fl_nav = (FrameLayout) findViewById(R.id.fl_nav);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    View nav_main = getLayoutInflater().inflate(R.layout.nav_main_cipher, null);
    // Must run before getInfo, which writes to the header views and subject group looked up here.
    initNav(nav_main);
    fl_nav.addView(nav_main, lp);
    rv_content = (RecyclerView) findViewById(R.id.rv_content);
    mAdapter = new AdapterCipherSimpleList(this);
    RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
    rv_content.setLayoutManager(lm);
    rv_content.setAdapter(mAdapter);
    rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Movements of 10 pixels or less are ignored. A positive dy (the list scrolling toward its
        // end) closes an open menu, then hides it; a negative dy shows it again.
        if (Math.abs(dy) > 10) {
          if (dy > 0) {
            if (fb_menu.isOpened()) {
              fb_menu.close(true);
            }
            fb_menu.hideMenu(true);
          } else {
            fb_menu.showMenu(true);
          }
        }
      }
    });
    mAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // Remembered because startActivityForResult returns asynchronously; onActivityResult reads
        // this index.
        mSelectedItemIndex = position;
        Intent intent = new Intent(ActivityMainCipher.this, ActivityPatternLock.class);
        startActivityForResult(intent, REQ_LOCK_PATTERN);
      }

      @Override public void onItemLongClick(View view, int position) {

      }
    });
    common_empty_view = (CommonEmptyView) findViewById(R.id.common_empty_view);
    getInfo();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mReceiver);
  }

  /**
   * If index is already current, the order flips only when isKeep is false. For example, with
   * filterCurIndex 0 and DESCEND, updateSortData(0, false) switches to ASCEND and loads in that
   * order. A different index only becomes current, keeping its stored direction. In every case the
   * list is reloaded.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) private void updateSortData(int index, boolean isKeep) {
    if (filterCurIndex == index) {
      if (!isKeep) {
        if (filterSortData[index] == QUESTIONSORT.DESCEND) {
          filterSortData[index] = QUESTIONSORT.ASCEND;
        } else {
          filterSortData[index] = QUESTIONSORT.DESCEND;
        }
      }
    } else {
      filterCurIndex = index;
    }
    loadRecords(mSubject, filterType[index], filterSortData[index]);
  }

  /**
   * Does nothing if Engine.getInstance() returns null, so the list is not loaded then.
   */
  private void getInfo() {
    Engine engine = Engine.getInstance();
    if (engine != null) {
      UserInfo userInfo = engine.getUserInfo(Engine.getCurrentUserId());
      MyDebug.e("USERINFO : " + userInfo.toString());
      String headPic = userInfo.getHeadPic();
      Glide.with(YJApplication.getInstance()).load(headPic).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).into(iv_header);
      if (TextUtils.isEmpty(userInfo.getRealName())) {
        tv_name.setText(R.string.str_common_unknow);
      } else {
        tv_name.setText(userInfo.getRealName());
      }
      if (TextUtils.isEmpty(userInfo.getMotto())) {
        tv_motto.setText(R.string.str_common_unknow);
      } else {
        tv_motto.setText(userInfo.getMotto());
      }
      String uid = Engine.getCurrentUserId();
      String cacheSubject = CTStorage.getInstance(getApplication()).getCurrentSubj(uid);
      // A cached string equal to "null" counts as absent and falls back to -1. Any other cached
      // value must be an integer string, or parseInt throws NumberFormatException.
      if (!TextUtils.isEmpty(cacheSubject) && !TextUtils.equals(cacheSubject, "null")) {
        mSubject = Integer.parseInt(cacheSubject);
      } else {
        mSubject = -1;
      }
      makeNavSubjectItemFlag(mSubject);
      updateSortData(0, true);
    }
  }

  /**
   * The callback replaces the whole list; an empty result swaps the RecyclerView for the empty
   * view.
   */
  private void loadRecords(int subject, int orderBy, int isAscend) {
    Engine.getInstance().getCipherRecordsAsync("STR", orderBy, isAscend, new CbCipherFetchSimples() {
      @Override public boolean onCipherFetchSimples(ArrayList<CipherRecordSimple> result) {
        mRecordList = result;
        mAdapter.setListData(mRecordList);
        if (result.isEmpty()) {
          showEmptyView();
        } else {
          hideEmptyView();
        }
        return true;
      }
    });
  }

  /**
   * Repeats the header part of getInfo. Unlike getInfo, it does not check the engine for null and
   * does not reload subjects or records.
   */
  private void updateNavUI() {
    Engine engine = Engine.getInstance();
    UserInfo userInfo = engine.getUserInfo(Engine.getCurrentUserId());
    String headPic = userInfo.getHeadPic();
    Glide.with(YJApplication.getInstance()).load(headPic).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).into(iv_header);
    if (TextUtils.isEmpty(userInfo.getRealName())) {
      tv_name.setText(R.string.str_common_unknow);
    } else {
      tv_name.setText(userInfo.getRealName());
    }
    if (TextUtils.isEmpty(userInfo.getMotto())) {
      tv_motto.setText(R.string.str_common_unknow);
    } else {
      tv_motto.setText(userInfo.getMotto());
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fab_psw:
        startActivity(new Intent(this, ActivityEdit.class));
        // Passing false closes the menu without animation after the editor is launched.
        fb_menu.toggle(false);
        break;
      case R.id.ll_nav_header:
        startActivity(new Intent(this, ActivityProfile.class));
        break;
      case R.id.ll_subject_all:
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        mSubject = -1;
        makeNavSubjectItemFlag(mSubject);
        // Keeps the current filter and its direction, then stores "-1" so that getInfo restores
        // "all subjects" on the next launch.
        updateSortData(filterCurIndex, true);
        CTStorage.getInstance(getApplication()).cacheCurrentSubj(Engine.getCurrentUserId(), String.valueOf(mSubject));
        break;
      case R.id.ll_about:
        startActivity(new Intent(this, ActivityAbout.class));
        break;
      case R.id.ll_export:
        // PermissionGen later calls the matching @PermissionSuccess or @PermissionFail method for
        // this request code.
        PermissionGen.needPermission(this, REQ_EXPORT, STORAGE);
        fb_menu.close(false);
        break;
      case R.id.ll_import:
        PermissionGen.needPermission(this, REQ_IMPORT, STORAGE);
        fb_menu.close(false);
        break;
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Forwarding here is what lets PermissionGen dispatch to the annotated methods below.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @PermissionSuccess(requestCode = REQ_EXPORT)
  public void chooseExportFolder() {
    // The activity implements FolderCallback, so the chosen folder arrives in onFolderSelection.
    new FolderChooserDialog.Builder(this).chooseButton(R.string.md_choose_label)  // changes label of the choose button
        .allowNewFolder(true, 0).show();
  }

  @PermissionSuccess(requestCode = REQ_IMPORT)
  public void chooseImportFile() {
    // Files without the rcd extension are not listed. The choice arrives in onFileSelection.
    new FileChooserDialog.Builder(this).extensionsFilter("rcd") // Only will show files with these whitelisted file extensions (optional)
        .show();
  }

  @PermissionFail(requestCode = REQ_EXPORT)
  public void onNoStorageForExport() {
    Toast.makeText(this, R.string.str_cipher_no_storage, Toast.LENGTH_SHORT).show();
  }

  @PermissionFail(requestCode = REQ_IMPORT)
  public void onNoStorageForImport() {
    // Both denials show the same message.
    onNoStorageForExport();
  }

  /**
   * Every clickable view found here routes to onClick, which dispatches on the view id.
   */
  private void initNav(View rootView) {
    ll_subject_group = (LinearLayout) rootView.findViewById(R.id.ll_subject_group);
    ll_subject_all = (LinearLayout) rootView.findViewById(R.id.ll_subject_all);
    iv_header = (CircleImageView) rootView.findViewById(R.id.iv_header);
    tv_name = (TextView) rootView.findViewById(R.id.tv_name);
    tv_motto = (TextView) rootView.findViewById(R.id.tv_motto);
    ll_subject_all.setOnClickListener(this);
    rootView.findViewById(R.id.ll_nav_header).setOnClickListener(this);
    rootView.findViewById(R.id.ll_about).setOnClickListener(this);
    rootView.findViewById(R.id.ll_export).setOnClickListener(this);
    rootView.findViewById(R.id.ll_import).setOnClickListener(this);
  }

  /**
   * Each child of ll_subject_group must be a LinearLayout whose tag is a String, with its marker
   * as child 0. With subject -1, only the child tagged "-1" shows its marker; the rest are made
   * INVISIBLE, so they keep their space.
   */
  private void makeNavSubjectItemFlag(int subject) {
    for (int i = 0; i < ll_subject_group.getChildCount(); i++) {
      LinearLayout child = (LinearLayout) ll_subject_group.getChildAt(i);
      if (child.getTag().equals(String.valueOf(subject))) {
        child.getChildAt(0).setVisibility(View.VISIBLE);
      } else {
        child.getChildAt(0).setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // An open drawer consumes the back press instead of finishing the activity.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_cipher, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();
    // Only the scan item is handled here; other items fall through to the superclass.
    if (id == R.id.action_scan) {
      Intent intent = new Intent(this, ActivityScanner.class);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed pattern check opens nothing. On success, the record at the remembered
    // index in the current list supplies its id.
    if (resultCode == RESULT_OK && requestCode == REQ_LOCK_PATTERN) {
      CipherRecordSimple info = mRecordList.get(mSelectedItemIndex);
      Intent intent = new Intent(ActivityMainCipher.this, ActivityDetail.class);
      intent.putExtra(ActivityDetail.PARA_RECORD_ID, info.getVvUuid());
      startActivity(intent);
    }
  }

  /**
   * Sets the image and text on every call, because the view's content is not set anywhere else in
   * this class.
   */
  private void showEmptyView() {
    rv_content.setVisibility(View.GONE);
    common_empty_view.setVisibility(View.VISIBLE);
    common_empty_view.setResource(R.drawable.icon_null_ques_list, R.string.str_ques_list_null);
  }

  private void hideEmptyView() {
    rv_content.setVisibility(View.VISIBLE);
    common_empty_view.setVisibility(View.GONE);
  }

  @Override public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
    String importPath = file.getAbsolutePath();
    // When the engine reports back, a Snackbar shows the raw result code and the list reloads
    // through filter index 0, so imported records appear.
    Engine.getInstance().doImport("123", importPath, new CbCipherTransport() {
      @Override public boolean onCipherTransport(boolean isExport, int resultCode, String filePath) {
        Snackbar.make(iv_header, "Import Res:" + resultCode, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        updateSortData(0, true);
        return true;
      }
    });
  }

  @Override public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {

  }

  @Override public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
    // The file name uses the full weekday name, the full month name, the day of the month and the
    // year, formatted in the default locale. Exporting twice on the same day to the same folder
    // produces the same path.
    SimpleDateFormat dateFm = new SimpleDateFormat("EEEE-MMMM-dd-yyyy");
    String dateTime = dateFm.format(new Date());
    String fileName = "EXP_" + dateTime + ".rcd";
    File f = new File(folder.getAbsolutePath(), fileName);
    String expPath = f.getAbsolutePath();
    // Only a Snackbar with the result code is shown; the list is not reloaded because exporting
    // does not change the records.
    Engine.getInstance().doExport("123", expPath, new CbCipherTransport() {
      @Override public boolean onCipherTransport(boolean isExport, int resultCode, String filePath) {
        Snackbar.make(iv_header, "Export Res:" + resultCode, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        return true;
      }
    });
  }

  @Override public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

  }
}
