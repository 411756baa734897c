// Stand-in for org.jpedal.objects.acroforms.c of the PDF viewer library (obfuscated form renderer type; outside code).
package org.jpedal.objects.acroforms;

public interface c {
}
