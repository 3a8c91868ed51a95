// Stand-in for Cocoa's NSObject (com.apple.cocoa.foundation), which no machine here has:
// the common root of the stand-in classes.
package com.apple.cocoa.foundation;

public class NSObject {
}
