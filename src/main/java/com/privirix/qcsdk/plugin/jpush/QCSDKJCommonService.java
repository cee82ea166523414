/*
 * Extends MTCommonService with no overrides, so all behaviour comes from the base service.
 */
package com.privirix.qcsdk.plugin.jpush;

import com.engagelab.privates.common.component.MTCommonService;

public class QCSDKJCommonService extends MTCommonService {
}
