// Stands in for the LeanCloud SDK: file type, only declared by the app.
package com.avos.avoscloud;

public class AVFile {
}
