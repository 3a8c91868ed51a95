// Stand-in for Cocoa's NSScriptCommandDescription (com.apple.cocoa.foundation), which no machine here has:
// carries nothing.
package com.apple.cocoa.foundation;

public class NSScriptCommandDescription extends NSObject {
}
