// Stand-in for the Newland reader SDK (not served): what Device.getStandardModule gives (cast by the caller).
package com.newland.mtype;

public interface Module {
}
