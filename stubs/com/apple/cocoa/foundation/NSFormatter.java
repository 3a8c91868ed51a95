// Stand-in for Cocoa's NSFormatter (com.apple.cocoa.foundation), which no machine here has:
// the root of formatters.
package com.apple.cocoa.foundation;

public class NSFormatter extends NSObject {
}
