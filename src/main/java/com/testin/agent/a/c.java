/*
 * Runs one synchronous crash report for b. It builds the report with the fixed value 10, then uses
 * the result of com.testin.agent.d.e.b to choose: upload through b.a(report) for 0, or store
 * locally for 1.
 */
package com.testin.agent.a;

class c extends Thread {
    private final int b_3;
    private final String c;
    private final String d;
    final b a_3;

    c(b crashHandler, int errorType, String content,
            String extra) {
        this.a_3 = crashHandler;
        this.b_3 = errorType;
        this.c = content;
        this.d = extra;
    }
    @Override
    public void run() {
        com.testin.agent.b.a report = com.testin.agent.d.a.a(a_3.c, b_3,
                10, "", c, d);
        switch (com.testin.agent.d.e.b(a_3.c)) {
        case 0:
            a_3.a(report);
            break;
        case 1:
            try {
                com.testin.agent.d.a.a(a_3.c, report);
            } catch (Exception e1) {
                b.a(e1);
            }finally{
                // Releases b's polling loop even if storing the report throws.
                a_3.e_2 = true;
            }
            break;
        default:
            break;
        }
        super.run();
    }
}
