// Stand-in for Cocoa's NSResponder (com.apple.cocoa.application), which no machine here has:
// the common root of windows and views.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSResponder extends NSObject {
}
