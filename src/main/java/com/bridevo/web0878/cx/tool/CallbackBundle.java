/*
 * Receives a result packed in a Bundle, such as OpenFileDialog's chosen path.
 */
package com.bridevo.web0878.cx.tool;

import android.os.Bundle;

public interface CallbackBundle {
	abstract void callback(Bundle bundle);
}
