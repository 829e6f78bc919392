/*
 * Routes game payment requests to the platform pay plugin, which init loads once and replaces with
 * a default pay when the factory returns none. pay checks and logs the parameters. It then either
 * calls the plugin directly or, when the SDK needs a trade number, first runs a background task
 * that fetches one from the server, copies the server's order fields into the parameters and then
 * calls the plugin. Before init, isSupport answers false and pay does nothing.
 */
package com.lanrinex.nanobox.plugin;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.lanrinex.nanobox.IPay;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.SDKTools;
import com.lanrinex.nanobox.base.PluginFactory;
import com.lanrinex.nanobox.impl.SimpleDefaultPay;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.TradeResult;

/**
 * 支付入口(封装支付)
 */
public class NaNoPay {
    private IPay payPlugin;
    private static NaNoPay instance = null;

    private NaNoPay() {

    }

    /**
     * Created on the first call; later calls return the same instance, along with the plugin
     * chosen by init.
     */
    public static NaNoPay getInstance() {
        if(instance == null)
            instance = new NaNoPay();
        return instance;
    }

    /**
     * Must run before pay or isSupport; afterwards the plugin field is never null because of the
     * fallback below.
     */
    public void init() {
        payPlugin = (IPay)PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        //若平台未开启支付,使用默认支付
        if(payPlugin == null)
            payPlugin = new SimpleDefaultPay();
    }

    public boolean isSupport(String method) {
        if(payPlugin == null)
            return false;

        return payPlugin.isSupportMethod(method);
    }

    /**
     * 支付
     */
    public void pay(PayParams params) {
        if(payPlugin == null)
            return;

        // Returns without reaching the plugin when the parameters fail validation, and this method
        // reports nothing back.
        if(!params.isValidParams())
            return;

        NaNoLog.d("****PayParams Print Begin****");
        NaNoLog.d("productId="+params.getProductId());
        NaNoLog.d("productName="+params.getProductName());
        NaNoLog.d("productDesc="+params.getProductDesc());
        NaNoLog.d("orderNo="+params.getOrderNo());
        NaNoLog.d("orderName="+params.getOrderName());
        NaNoLog.d("price="+params.getPrice());
        NaNoLog.d("coinNum="+params.getCoinNum());
        NaNoLog.d("serverId="+params.getServerId());
        NaNoLog.d("serverName="+params.getServerName());
        NaNoLog.d("roleId="+params.getRoleId());
        NaNoLog.d("roleName="+params.getRoleName());
        NaNoLog.d("roleLevel="+params.getRoleLevel());
        NaNoLog.d("vip="+params.getVip());
        NaNoLog.d("extraData="+params.getExtData());
        NaNoLog.d("****PayParams Print End****");

        if(NaNoSDK.getInstance().needTradeNo()) {
            startTradeNoTask(params);
        } else {
            payPlugin.pay(params);
        }
    }

    private class GetTradeNoTask extends AsyncTask<Void, Void, TradeResult> {
        private PayParams params;
        private ProgressDialog progressDialog;

        public GetTradeNoTask(PayParams params) {
            this.params = params;
        }

        @Override
        protected TradeResult doInBackground(Void... voids) {
            NaNoLog.d("begin to get tradeNo from NaNoServer...");
            return NaNoProxy.getTradeNo(params);
        }

        /**
         * Runs on the UI thread before the background call, so the progress tip is shown and the
         * plugin's onPrePay hook runs before the network request starts.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = SDKTools.showProgressTip(NaNoSDK.getInstance().getActivity(), "正在启动支付，请稍后...");
            payPlugin.onPrePay();
        }

        @Override
        protected void onPostExecute(TradeResult result) {
            SDKTools.hideProgressTip(progressDialog);

            // A failed fetch only logs and shows a toast, and the plugin is not called.
            if(result == null) {
                NaNoLog.e("get tradeNo from NaNoServer failed.");
                Toast.makeText(NaNoSDK.getInstance().getActivity(), "获取tradeNo失败", Toast.LENGTH_SHORT).show();
            } else {
                // The server reply overwrites the order number, price and channel parameters on
                // the caller's own PayParams object, so the plugin pays with the server's values.
                params.setOrderNo(result.getTradeNo());
                params.setPrice(result.getOrderMoney());
                params.setChannelPayParams(result.getPayParam());

                payPlugin.pay(params);
            }
        }
    }

    private void startTradeNoTask(PayParams params) {
        GetTradeNoTask task = new GetTradeNoTask(params);
        // On API 11 and above, plain execute queues tasks on one serial thread, so the thread pool
        // executor is used to avoid waiting behind other AsyncTasks; older versions fall back to
        // execute.
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }
}
