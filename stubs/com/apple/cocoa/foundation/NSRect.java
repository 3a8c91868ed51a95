// Stand-in for Cocoa's NSRect (com.apple.cocoa.foundation), which no machine here has:
// only the type, which the table tool tip method takes.
package com.apple.cocoa.foundation;

public class NSRect extends NSObject {
}
