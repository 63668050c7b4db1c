/*
 * Lets the user pick a recognition type and a date range, fetches the matching tasks from the
 * server, turns their JSON content into a spreadsheet and offers it for sharing. queren checks the
 * range and the storage permission, then sends TaskExportRequest. success receives the task list
 * and hands it to shengchengwenjian, which builds the workbook on a background thread, writes it
 * to shareFile and posts fenxiangwenjian back to the main thread. startTime and endTime hold the
 * range as epoch milliseconds, with -1 meaning unset or unparsable; the date dialogs update them.
 * The types list backs the spinner and decides the sheet layout.
 */
package com.ralrevel.tpsbwz.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.adapter.ExportTypeSpannerAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.CHECKBean;
import com.ralrevel.tpsbwz.bean.SpannerBean;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.bean.TaskInfoBean;
import com.ralrevel.tpsbwz.bean.TaskInfoItemBean;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.dialog.DateTimeDialogOnlyYMD;
import com.ralrevel.tpsbwz.dialog.WenjianShareDialog;
import com.ralrevel.tpsbwz.net.bean.TaskExportBean;
import com.ralrevel.tpsbwz.net.request.TaskExportRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the grant or denial of the storage
 * request back to this activity.
 */
public class ExportActivity extends ProjectBaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.sp_type)
    Spinner sp_type;
    @BindView(R.id.tv_starttime)
    TextView tv_starttime;
    @BindView(R.id.tv_endtime)
    TextView tv_endtime;
    private ExportTypeSpannerAdapter typeAdapter;
    private WenjianShareDialog wenjianShareDialog;
    private DateTimeDialogOnlyYMD startTimeDialog;
    private DateTimeDialogOnlyYMD endTimeDialog;
    /**
     * Filled once in initData, and spinner positions index into it. Every entry read from it is
     * cast to TypeBean, so each must be one.
     */
    private List<SpannerBean> types = new ArrayList<>();
    /**
     * Set on the worker thread after the file is written and read by the share listener. It stays
     * null until the first successful export, and the listener returns early in that case.
     */
    private File shareFile;
    /**
     * Epoch milliseconds of the start of the chosen first day. -1 marks no valid value, and queren
     * refuses to export while either bound is -1.
     */
    private long startTime = -1l;
    private long endTime = -1l;
    /**
     * Parses the strings built by getStartTime and getEndTime in the device's time zone. The
     * pattern includes milliseconds so the end bound can be the last millisecond of a day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    @Override
    protected void intScreen() {
        // The translucent status bar lets the layout draw behind it; initView then sizes v_bar to
        // fill that space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeStatusBarTextImgColor(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        tv_middle.setText("导出");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the spacer view exactly the status bar's height, so the title row starts below
            // the translucent bar.
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Both lists are appended in this order, so spinner position 0 is the first entry of the
        // first list.
        types.addAll(ProjectApp.getInstance().getTupianshibies());
        types.addAll(ProjectApp.getInstance().getShibies());

        typeAdapter = new ExportTypeSpannerAdapter(getCurrentContext(), types);
        sp_type.setAdapter(typeAdapter);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to show and parse a human month (March
        // becomes 3).
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        tv_starttime.setText(year + "-" + month + "-" + day);
        tv_endtime.setText(year + "-" + month + "-" + day);
        // Defaults both bounds to today, giving a range from 00:00:00.000 to 23:59:59.999 of the
        // current day.
        startTime = getStartTime(year, month, day);
        endTime = getEndTime(year, month, day);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public <T> void success(int action, String url, T t, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(action, url, t, resultstring, obj, tagMap, params, headMap);
        // Only the export request is handled here; other actions are left to the base class.
        if (action == R.id.CODE_TASKEXPORT) {
            hideNetDialog();
            TaskExportBean bean = (TaskExportBean) t;
            // A statue of 0 is the successful case. Any other value just closes the loading
            // dialog, with no message.
            if (bean.getStatue() == 0) {
                // A missing or empty data list stops here with a toast, so no empty file is
                // written.
                if (bean.getData() == null || bean.getData().size() <= 0) {
                    ToastUtil.showToast(getCurrentContext(), "未获取到符合条件的数据");
                    hideNetDialog();
                } else {
                    // Builds the file asynchronously. The loading dialog was already hidden above
                    // and is hidden again when the worker finishes.
                    shengchengwenjian(bean.getData());
                }
            } else {
                hideNetDialog();
            }
        }
    }

    @Override
    public void fail(int action, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(action, url, e, obj, tagMap, params, headMap);
        // A network failure for the export only dismisses the loading dialog.
        if (action == R.id.CODE_TASKEXPORT) {
            hideNetDialog();
        }
    }

    @OnClick(R.id.rl_starttime)
    void setStartTime() {
        // Created on first use and reused afterwards, so the listener below always writes to the
        // same start-date label and field.
        if (startTimeDialog == null) {
            startTimeDialog = new DateTimeDialogOnlyYMD(this, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                @Override
                public void onDateSet(Date date, int confirmed) {
                    startTimeDialog.dismiss();
                    // When confirmed is 0, the dialog closes and the previous date and bound stay
                    // unchanged.
                    if (confirmed != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;

                        int day = calendar.get(Calendar.DATE);
                        tv_starttime.setText(year + "-" + month + "-" + day);
                        startTime = getStartTime(year, month, day);
                    }
                }
            }, true, true, true);
        }
        // The title is hidden on every show, not only when the dialog is created.
        startTimeDialog.getTv_title().setVisibility(View.GONE);
        startTimeDialog.show();
    }

    @OnClick(R.id.rl_endtime)
    void setEndTime() {
        // Mirrors the start dialog but sets endTime through getEndTime, so the end bound covers
        // the whole chosen day.
        if (endTimeDialog == null) {
            endTimeDialog = new DateTimeDialogOnlyYMD(this, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                @Override
                public void onDateSet(Date date, int confirmed) {
                    endTimeDialog.dismiss();
                    if (confirmed != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        tv_endtime.setText(year + "-" + month + "-" + day);
                        endTime = getEndTime(year, month, day);
                    }
                }
            }, true, true, true);
        }
        endTimeDialog.getTv_title().setVisibility(View.GONE);
        endTimeDialog.show();
    }

    /**
     * Builds text such as Y-3-5 00:00:00:000 for month 3, day 5 and parses it with sdf into
     * local-midnight epoch milliseconds. On a parse error it returns -1, which queren rejects.
     */
    private long getStartTime(int year, int month, int day) {
        long t = -1;
        String time = year + "-" + month + "-" + day + " 00:00:00:000";
        try {
            Date d = sdf.parse(time);
            t = d.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same as getStartTime but ends at 23:59:59:999. A range whose start and end are the same day
     * therefore still has start below end and covers that whole day.
     */
    private long getEndTime(int year, int month, int day) {
        long t = -1;
        String time = year + "-" + month + "-" + day + " 23:59:59:999";
        try {
            Date d = sdf.parse(time);
            t = d.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

    @OnClick(R.id.bt_queren)
    void queren() {
        // A bound of -1 means its date string failed to parse.
        if (startTime == -1 || endTime == -1) {
            ToastUtil.showToast(getCurrentContext(), "请选择正确的时间");
            return;
        }
        // For parsed dates this only triggers when the end day is before the start day. The end of
        // any day is later than its own start, and the next day starts 1 ms after it.
        if (startTime > endTime) {
            ToastUtil.showToast(getCurrentContext(), "起始时间不能大于结束时间");
            return;
        }
        //申请写权限
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both storage permissions this press asks for them and sends nothing; the request
        // is only sent from the branch below.
        if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
            // 如果权限不足,显示用户授权的窗口，同时在  onRequestPermissionsResult 中处理授权结果
            EasyPermissions.requestPermissions(this, "生成文件需要使用读写权限", REQUEST_PERMISSION_READ_WRITE, perms);
        } else {
            showNetDialog();
            // The type code comes from the spinner's current entry, and the user id and token come
            // from the stored user. The reply arrives in success or fail with action
            // CODE_TASKEXPORT.
            new TaskExportRequest(getCurrentContext(), this).taskExport(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), ((TypeBean) types.get(sp_type.getSelectedItemPosition())).getType(), startTime, endTime);
        }
    }

    /**
     * Runs on a new thread so parsing and writing the workbook stay off the main thread. Results
     * reach the UI only through UIUtils.post.
     */
    private void shengchengwenjian(List<TaskBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Gson gson = new Gson();
                    //EXCEL
                    XSSFWorkbook workbook = new XSSFWorkbook();
                    XSSFSheet sheet = workbook.createSheet();
                    // Maps each field name to its column, so values with the same name line up
                    // under one header across rows.
                    Map<String, Integer> keyinsheetrow = new HashMap<>();
                    TypeBean typebean = (TypeBean) types.get(sp_type.getSelectedItemPosition());
                    // The hundreds digit picks the layout: type 105 gives 1 (invoice fields) and
                    // 203 gives 2 (check results). Any other group leaves the sheet without rows,
                    // but a file is still written.
                    int parent = typebean.getType() / 100;
                    if (parent == 1) {//发票
                        for (int i = 0; i < list.size(); i++) {
                            TaskBean bean = list.get(i);
                            TaskInfoItemBean resultbean = gson.fromJson(bean.getContent(), TaskInfoItemBean.class);
                            // Entries without invoice fields (or without content, as a failed
                            // recognition) are skipped. Data rows still use list index + 1, so a
                            // skipped entry leaves an empty row.
                            if (resultbean == null || resultbean.getSingleInvoiceInfos() == null) {
                                continue;
                            }
                            // Row 0 is kept for the header, so data starts at row 1.
                            XSSFRow row = sheet.createRow(i + 1);
                            for (int j = 0; j < resultbean.getSingleInvoiceInfos().size(); j++) {
                                TaskInfoItemBean.SingleInvoiceInfosBean info = resultbean.getSingleInvoiceInfos().get(j);
                                // Example: if the first entry has fields A and B, they take
                                // columns 0 and 1. A later entry with B and C writes B to column 1
                                // and adds C as column 2.
                                if (keyinsheetrow.containsKey(info.getName())) {
                                    row.createCell(keyinsheetrow.get(StringUtil.getUIStr(info.getName()))).setCellValue(StringUtil.getUIStr(info.getValue()));
                                } else {
                                    // A field name not seen before takes the next free column.
                                    int column = keyinsheetrow.size();
                                    keyinsheetrow.put(info.getName(), column);
                                    row.createCell(column).setCellValue(StringUtil.getUIStr(info.getValue()));
                                }
                            }
                        }
                        // The header row is made after all data rows, once the map holds every
                        // field name. Each key is written at the column it was given.
                        XSSFRow titleRow = sheet.createRow(0);
                        for (Map.Entry<String, Integer> entry : keyinsheetrow.entrySet()) {
                            titleRow.createCell(entry.getValue()).setCellValue(StringUtil.getUIStr(entry.getKey()));
                        }
                    } else if (parent == 2) {//查验
                        for (int i = 0; i < list.size(); i++) {
                            TaskBean bean = list.get(i);
                            CHECKBean resultbean = gson.fromJson(bean.getContent(), CHECKBean.class);
                            if (resultbean == null || resultbean.getResponse() == null || resultbean.getResponse().getInvoice() == null) {
                                continue;
                            }
                            // The check result is flattened into name/value items and sorted by
                            // TaskInfoBean's own ordering before columns are assigned.
                            List<TaskInfoBean> infoBeanList = TaskInfoBean.checkbean2infoben(resultbean.getResponse().getInvoice());
                            Collections.sort(infoBeanList);
                            XSSFRow row = sheet.createRow(i + 1);
                            for (int j = 0; j < infoBeanList.size(); j++) {
                                TaskInfoBean info = infoBeanList.get(j);
                                if (keyinsheetrow.containsKey(info.getName())) {
                                    row.createCell(keyinsheetrow.get(StringUtil.getUIStr(info.getName()))).setCellValue(StringUtil.getUIStr(info.getValue()));
                                } else {
                                    // In this branch a new name takes its position j within this
                                    // entry's sorted list rather than the map size.
                                    keyinsheetrow.put(info.getName(), j);
                                    row.createCell(j).setCellValue(StringUtil.getUIStr(info.getValue()));
                                }
                            }
                        }
                        XSSFRow titleRow = sheet.createRow(0);
                        for (Map.Entry<String, Integer> entry : keyinsheetrow.entrySet()) {
                            titleRow.createCell(entry.getValue()).setCellValue(StringUtil.getUIStr(entry.getKey()));
                        }
                    }
                    // Files go under the app's external files directory in fpcx/excel. The type
                    // abbreviation plus a random UUID keeps each export's file name distinct.
                    shareFile = new File(getExternalFilesDir(null).getPath() + File.separator + "fpcx" + File.separator + "excel" + File.separator + typebean.getAbbreviation() + UUID.randomUUID().toString() + ".xlsx");
                    // Creates any missing directories first, because createNewFile cannot create
                    // them.
                    shareFile.getParentFile().mkdirs();
                    shareFile.createNewFile();
                    // try-with-resources closes the stream, and finally closes the workbook, even
                    // when writing throws.
                    try (FileOutputStream outputStream = new FileOutputStream(shareFile)) {
                        workbook.write(outputStream);
                    } finally {
                        workbook.close();
                    }
                    // Back on the main thread, the dialog is hidden and the share sheet opened
                    // only after the file is complete.
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            hideNetDialog();
                            fenxiangwenjian();
                        }
                    });


                } catch (IOException | RuntimeException e) {
                    // I/O failures and unreadable task content reach this point. The loading
                    // dialog is still hidden, so the screen does not stay blocked.
                    e.printStackTrace();

                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            hideNetDialog();
                            ToastUtil.showToast(getCurrentContext(), "生成文件失败");
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * Shows a bottom share dialog as wide as the screen. It is built once and reused, and its
     * listener reads shareFile at tap time, so it always sends the latest export.
     */
    private void fenxiangwenjian() {
        if (wenjianShareDialog == null) {
            wenjianShareDialog = new WenjianShareDialog.Builder(getCurrentContext()).
                    setWidth(ScreenUtil.getScreenWidth(getCurrentContext())).
                    setGravity(Gravity.BOTTOM).
                    create().setConfirmListener(new WenjianShareDialog.ShareListener() {
                @Override
                public void shareListener(int type, Object o) {
                    if (shareFile == null) {
                        return;
                    }
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            uri = FileProvider.getUriForFile(getApplicationContext(), ProjectApp.getInstance().getPackageName() + ".provider", shareFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        uri = Uri.fromFile(shareFile);
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The MIME type of .xlsx workbooks, so receivers that accept spreadsheets can
                    // match the intent.
                    intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // type 0 targets WeChat and type 1 targets QQ. Any other value leaves the
                    // package unset, so any app accepting the send can handle it.
                    if (type == 0) {//微信
                        intent.setPackage("com.tencent.mm");
                    } else if (type == 1) {//QQ
                        intent.setPackage("com.tencent.mobileqq");
                    }
                    PackageManager manager = getCurrentContext().getPackageManager();
                    // resolveActivity returns null when no installed app matches, which for a
                    // fixed package means that app is not installed.
                    if (intent.resolveActivity(manager) != null) {
                        startActivity(intent);
                    } else {
                        // For other share types, no message is shown when nothing matches.
                        if (type == 0) {
                            ToastUtil.showToast(getCurrentContext(), "微信未安装");
                        } else if (type == 1) {
                            ToastUtil.showToast(getCurrentContext(), "QQ未安装");
                        }
                    }
                }
            });
        }
        wenjianShareDialog.show();
    }

    @Override
    protected int setContentView() {
        // Layout id handed to the base class; every view bound by id above must exist in it.
        return R.layout.activity_export;
    }

    @Override
    protected void initTitle() {

    }

    /**
     * 权限相关
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 1;

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the storage request code shows a toast on denial.
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ToastUtil.showToast(getCurrentContext(), "获取读写权限失败");
        }
    }

}
