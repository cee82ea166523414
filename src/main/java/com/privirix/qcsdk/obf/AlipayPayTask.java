/*
 * Runs the blocking Alipay payV2 call for one preorder on a worker thread and forwards the result
 * map, paired with the product id, to AliPayDelegate's handler.
 */
package com.privirix.qcsdk.obf;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privirix.qcsdk.util.QCLog;

import java.util.Map;

class AlipayPayTask implements Runnable {
    final AlipayPreorderCallback outer;
    final String orderInfo;

    AlipayPayTask(AlipayPreorderCallback outer, String orderInfo) {
        this.outer = outer;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // Uses the dispatcher's current activity, not the activity given to pay.
        PayTask alipay = new PayTask(TaskDispatcher.getInstance().getCurrentActivity());
        Map<String, String> result = alipay.payV2(orderInfo, true);
        QCLog.d("ApliayDelegate", "pay result = " + result.toString());

        Message msg = new Message();

        Object[] resultArr = new Object[2];
        resultArr[0] = result;
        resultArr[1] = outer.productId;

        msg.obj = resultArr;
        // The handler is non-null here because pay builds it before sending the preorder request.
        outer.delegate.handler.sendMessage(msg);
    }
}
