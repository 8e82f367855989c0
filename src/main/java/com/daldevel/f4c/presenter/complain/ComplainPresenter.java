/*
 * Drives a complaint form. It seeds the image list with an empty entry. Action 565 opens the
 * gallery, and action 567 turns a returned pick into a file path and appends it. Action 566 checks
 * the title and submits the title, content and image paths through ApiClient. Results arriving in
 * respond clear the loading state and become view actions according to the response code.
 */
package com.daldevel.f4c.presenter.complain;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daldevel.app.BizPresenter;
import com.daldevel.f4c.processor.util.ParamUtil;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.command.BizResponse;
import com.daldevel.f4c.processor.command.CommandRouter;
import com.daldevel.f4c.view.complain.ComplainView;

import java.util.ArrayList;
import java.util.List;

public class ComplainPresenter extends BizPresenter<ComplainView,CommandRouter> {


    @Override
    public void onViewReady(ComplainView complainView) {
        super.onViewReady(complainView);
        // 加入一个空图片
        complainView.addImage("");
    }

    public ComplainPresenter(ComplainView complainView, CommandRouter commandRouter) {
        super(complainView,commandRouter);
    }

    @Override
    public void respond(int commandCode, Object o) {
        Log.e("ComplainPresenterEx",
                "ComplainPresenterEx#onBizResponse() with: commandCode = [" + commandCode + "], obj = [" + o
                        + "]");
        // Only command code 65552 is handled; other codes are just logged.
        if(commandCode == 65552){
            // 加载结束
            it.setLoading(false);
            // The payload of that command must be a BizResponse, or the cast throws
            // ClassCastException.
            BizResponse response = (BizResponse) o;
            // Code 65553 forwards the value as action 4098 and finishes the activity; code 65554
            // forwards it as action 4099 and leaves the screen open.
            if(response.getCode() == 65553){
                 it.sendAction(4098, response.getValue());
                 it.getActivity().finish();
            }
            if(response.getCode() == 65554){
                it.sendAction(4099, response.getValue());
            }

        }
    }

    @Override
    public void onAction(int action, ComplainView complainView, Object... objects) {
        switch (action){
            // 相册打开
            case 565:{

                    // Request code 1 here must match the check in getImagePath, or every pick
                    // returns an empty path.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    complainView.getActivity().startActivityForResult(intent, 1);

            }
            break;
            // 提交投诉
            case 566:{
                // The arguments are expected as title, image list (or null), then content;
                // objects[1] must exist or indexing throws.
                String title = ParamUtil.getFirst(objects).toString();

                List<String> imageSet;
                if(objects[1] == null){
                    imageSet = new ArrayList<>();
                }else {
                    imageSet = new ArrayList<>((ArrayList<String>) objects[1]);
                }
                // Removes the first empty entry, the one added in onViewReady, from a copy: the
                // caller's list backs the image grid on screen.
                imageSet.remove("");

                String content = ParamUtil.getLast(objects);
                // Only the title is required; empty content is still submitted.
                if(TextUtils.isEmpty(title)) {
                    // 问题描述不能为空
                    complainView.emptyContent();
                }else{
                    // 设置正在加载中
                    complainView.setLoading(true);
                    ApiClient.getInstance().submitComplaint(content,title,imageSet,new ApiCallback(){

                        @Override
                        public void onSuccess(Object response) {
                            // 加载结束
                            complainView.setLoading(false);
                            // 成功了， 关闭回退,提示上传成功
                            Toast.makeText(complainView.getContext(),"投诉成功",Toast.LENGTH_SHORT).show();
                            complainView.getActivity().finish();

                        }

                        // On failure the activity stays open with its input, and the error message
                        // is appended to the toast.
                        @Override
                        public void onError(String msg) {
                            // 加载结束
                            complainView.setLoading(false);
                            // 提示上传失败
                            Toast.makeText(complainView.getContext(),"投诉失败"+msg,Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
            break;

            // 相册选图返回
            case 567: {

                // Arguments arrive as request code, result code and result Intent; a null in
                // either int slot throws on unboxing.
                String imagePath = getImagePath(complainView,(int)objects[0],(int)objects[1],(Intent)objects[2]);
                // An empty path, from a cancelled pick, another request code or an unreadable row,
                // adds nothing.
                if(!imagePath.isEmpty())
                     complainView.addImage(imagePath);
            }
        }
    }
    /**
     * Reads the MediaStore DATA path of the picked image; any other request code, a result other
     * than RESULT_OK or a null Intent gives an empty string.
     */
    private String getImagePath(ComplainView complainView,int requestCode,int resultCode,Intent data) {
        String imagePath="";
        // requestCode 标识发出的是哪个请求
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };

                    Cursor cursor = complainView.getActivity().getContentResolver().query(uri,proj,null,null,null);
                    // Only the first row is read; no cursor, no row or no path leaves "".
                    if (cursor != null) {
                        int column = cursor.getColumnIndex(proj[0]);
                        if (cursor.moveToFirst() && column >= 0 && !cursor.isNull(column)) {
                            imagePath = cursor.getString(column);
                        }
                        cursor.close();
                    }
                }
            }


        }
        return imagePath;
    }

}
