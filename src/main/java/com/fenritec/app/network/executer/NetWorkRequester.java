/*
 * Carries out the app's HTTP work for the remote network interface: each request becomes a
 * Retrofit call on a BaseApiService built by RetrofitClient, runs synchronously, and is flattened
 * into a NetResp by callToRespone. doRequest picks a GET, multipart POST or JSON POST from the
 * request, while the doGet and doPost overloads take a root, path and cache count directly.
 * Downloads run asynchronously instead, each URL's progress held in a FileResp in
 * downLoadStatusMap that writeResponseBodyToDisk updates while streaming and callers poll through
 * getDownLoadStatus. One shared instance comes from getInstance.
 */
package com.fenritec.app.network.executer;

import android.net.Uri;
import android.text.TextUtils;

import com.fenritec.app.App;
import com.fenritec.app.network.BaseApiService;
import com.fenritec.app.network.RetrofitClient;
import com.fenritec.appremote.network.FileReq;
import com.fenritec.appremote.network.FileResp;
import com.fenritec.appremote.network.INetWorkRequester;
import com.fenritec.lib.FileUtil;
import com.fenritec.lib.MediaTypeUtils;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetWorkRequester implements INetWorkRequester {
    private static NetWorkRequester mInstance;

    /**
     * Creates the shared instance lazily, locking the class only while it is still null and
     * checking again inside the lock so a caller that waited there reuses the instance the first
     * caller made.
     */
    public static NetWorkRequester getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkRequester.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkRequester();
                }
            }
        }
        return mInstance;
    }


    /**
     * Keyed by download URL; a second download of the same URL replaces the earlier FileResp with
     * a fresh one.
     */
    private Map<String, FileResp> downLoadStatusMap = new ConcurrentHashMap<>();
    /**
     * Content type for the JSON POST body that doRequest builds when no files are attached.
     */
    private static MediaType jsonMedia = MediaType.parse("application/json; charset=utf-8");

    @Override
    public com.fenritec.appremote.network.NetResp doRequest(com.fenritec.appremote.network.NetReq req) {
        Call<ResponseBody> call = null;
        // Method names match case-insensitively; any value other than get or post leaves call
        // null, and callToRespone then reports failure with code -1 from its catch.
        if ("get".equalsIgnoreCase(req.method)) {
            call = RetrofitClient.executer(App.getInstance(), req)
                    .create(BaseApiService.class)
                    .executeGet(req.path, req.params);
        } else if ("post".equalsIgnoreCase(req.method)) {
            // A non-empty files map turns the POST into a multipart form: every param becomes a
            // text part, then each file becomes a file part under its key.
            if (req.files != null && !req.files.isEmpty()) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String key : req.params.keySet()) {
                    builder.addFormDataPart(key, req.params.get(key));
                }
                for (String key : req.files.keySet()) {
                    String filePath = req.files.get(key);
                    // Each value is tried first as a filesystem path; if nothing exists there it
                    // is parsed as a Uri and resolved to a path through FileUtil.
                    File file = new File(filePath);
                    boolean exists = file.exists();
                    if (!exists) {
                        Uri uri = Uri.parse(filePath);
                        String path = FileUtil.getPathFromUri(App.getInstance(), uri);
                        if (!TextUtils.isEmpty(path)) {
                            file = new File(path);
                            exists = file.exists();
                        }
                    }
                    // Entries that resolve to no existing file are skipped without error, so the
                    // form can go out with fewer file parts than requested.
                    if (!exists) {
                        continue;
                    }
                    // The part's content type comes from MediaTypeUtils for the file, and its
                    // filename is the file's own name rather than the map key.
                    RequestBody body = RequestBody.create(MediaType.parse(MediaTypeUtils.getMimeType(file)),
                            file);
                    builder.addFormDataPart(key, file.getName(), body);
                }

                call = RetrofitClient.executer(App.getInstance(), req)
                        .create(BaseApiService.class)
                        .executePost(req.path, builder.build());
            } else {
                // Without files, the whole params map is serialized with Gson and sent as the raw
                // JSON body.
                String json = SunHermes.getDefault().getGson().toJson(req.params);
                RequestBody body = RequestBody.create(jsonMedia, json);
                call = RetrofitClient.executer(App.getInstance(), req)
                        .create(BaseApiService.class)
                        .executeJsonPost(req.path, body);
            }
        }
        return callToRespone(call);
    }

    @Override
    public com.fenritec.appremote.network.NetResp doGet(String root, String url, Map<String, String> params) throws Exception {
        // Delegates to the four-argument form with cacheTimes 0, as the short doPost does.
        return doGet(root, url, params, 0);
    }

    @Override
    public com.fenritec.appremote.network.NetResp doGet(String root, String url, Map<String, String> params, int cacheTimes) {
        Call<ResponseBody> call = RetrofitClient.url(App.getInstance(), root, cacheTimes)
                .create(BaseApiService.class)
                .executeGet(url, params);
        // Like every path through callToRespone, this blocks the calling thread until the call
        // finishes.
        return callToRespone(call);
    }

    @Override
    public com.fenritec.appremote.network.NetResp doPost(String root, String url, Map<String, String> params) throws Exception {
        return doPost(root, url, params, 0);
    }

    @Override
    public com.fenritec.appremote.network.NetResp doPost(String root, String url, Map<String, String> params, int cacheTimes) {
        Call<ResponseBody> call = RetrofitClient.url(App.getInstance(), root, cacheTimes)
                .create(BaseApiService.class)
                .executePost(url, params);
        return callToRespone(call);
    }

    /**
     * Returns the status for a URL, creating and storing a fresh FileResp when none exists, so
     * polling a URL that was never downloaded still yields an object and leaves it in the map.
     */
    private FileResp getDownFileResp(String url) {
        FileResp resp = downLoadStatusMap.get(url);
        if (resp == null) {
            resp = new FileResp();
            downLoadStatusMap.put(url, resp);
        }
        return resp;
    }

    @Override
    public boolean downLoadFile(FileReq request) {
        // A null request or an empty save path or URL returns false before anything is queued.
        if (request == null || Utils.isEmpty(request.savePath) || Utils.isEmpty(request.url)) {
            return false;
        }
        // A fresh FileResp replaces any earlier status for this URL before queueing, so
        // getDownLoadStatus does not show a finished or failed state left from a previous download
        // of it.
        downLoadStatusMap.put(request.url, new FileResp());
        Call<ResponseBody> call = RetrofitClient.api(App.getInstance())
                .create(BaseApiService.class).download(request.url);
        // enqueue runs the download asynchronously; the true returned below only means it was
        // queued, and the outcome shows up later in the FileResp flags.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The status is looked up again rather than captured, so if another download of
                // the same URL replaced it meanwhile, this result lands on the newer object.
                FileResp resp = getDownFileResp(request.url);
                // Retrofit gives a null body for a non-2xx response, which writeResponseBodyToDisk
                // records as a failure with the text not Found.
                if (writeResponseBodyToDisk(response.body(), resp, request.savePath)) {
                    resp.isDone = true;
                } else {
                    resp.isFail = true;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                FileResp resp = getDownFileResp(request.url);
                resp.isFail = true;
                // Connection and I/O failures of the call end here; only the throwable's message
                // is kept.
                resp.failException = throwable.getMessage();
            }
        });
        return true;
    }

    @Override
    public FileResp getDownLoadStatus(FileReq req) {
        return getDownFileResp(req.url);
    }

    private com.fenritec.appremote.network.NetResp callToRespone(Call<ResponseBody> call) {
        com.fenritec.appremote.network.NetResp resp = new com.fenritec.appremote.network.NetResp();
        try {
            // string() below reads the whole body into memory; a successful response fills body
            // and an unsuccessful one errorBody, never both.
            Response<ResponseBody> response = call.execute();
            resp.success = response.isSuccessful();
            resp.code = response.code();
            if (resp.success) {
                resp.body = response.body().string();
            } else {
                resp.errorBody = response.errorBody().string();
            }
            if (response.headers() != null) {
                resp.header = response.headers().toMultimap();
            }
            // The reason phrase of the HTTP status line, for example OK for 200.
            resp.message = response.message();
        } catch (Exception e) {
            e.printStackTrace();
            resp.message = e.getMessage();
            resp.success = false;
            resp.code = -1;
        }
        return resp;
    }


    /**
     * 流文件写到本地
     */

    private boolean writeResponseBodyToDisk(ResponseBody body, FileResp resp, String path) {
        // A null body is recorded as a failure before any file is created or touched.
        if (body == null) {
            resp.isFail = true;
            resp.failException = "not Found";
            return false;
        }
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            byte[] fileReader = new byte[4096];
            long filesize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            File savePath = new File(path);
            // Missing parent directories and the file itself are created first; an existing file
            // is truncated when FileOutputStream opens it.
            if (!savePath.exists()) {
                savePath.getParentFile().mkdirs();
                savePath.createNewFile();
            }
            output = new FileOutputStream(path);
            BigDecimal bigDecimal = new BigDecimal(1024);
            // Sizes are kept in KB: dividing by 1024 with rounding mode 4 (ROUND_HALF_UP) at the
            // byte count's scale 0 gives a whole number, e.g. 1536 bytes gives 2 and 1535 gives 1.
            resp.totalByte = new BigDecimal(filesize).divide(bigDecimal, 4).setScale(0).intValue();
            while (true) {
                // Copies in 4096-byte chunks, updating progress and downByte after each one so a
                // poller sees the download advance.
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                output.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                // The percentage is truncated toward zero: 3000 of 4096 bytes gives 73.24, stored
                // as 73.
                resp.progress = (int) (float) ((fileSizeDownloaded * 100.0) / filesize);
                resp.downByte = new BigDecimal(fileSizeDownloaded).divide(bigDecimal, 4).setScale(0).intValue();
            }
            // isDone is set here before the flush, and onResponse sets it again when this returns
            // true.
            resp.isDone = true;
            output.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            resp.isFail = true;
            resp.failException = e.getMessage();
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
