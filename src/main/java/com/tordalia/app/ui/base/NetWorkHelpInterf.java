/*
 * Callbacks a helper delivers for each request's reply message, plus notice that a named request
 * was cancelled from its HUD.
 */
package com.tordalia.app.ui.base;

import com.tordalia.app.net.OFNetMessage;

public interface NetWorkHelpInterf {
    public void uiSuccess(OFNetMessage msg);
    
    public void uiError(OFNetMessage msg);
    
    public void uiFailure(OFNetMessage msg);
    
    public void uiFinish(OFNetMessage msg);

    public void InterruptNet(String netName);
}
