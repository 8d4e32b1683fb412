/*
 * A thread that aborts a blocked read after a period. startTimer and stopTimer hand off to run()
 * with wait/notify on the Timer's own monitor, and each waits for run() to acknowledge. If
 * stopTimer does not arrive within timerPeriod, run() calls the client's done(). The constructor
 * blocks until run() holds the monitor, so the first startTimer notify cannot be lost.
 */
package javax.comm.mac;

class Timer extends Thread {
    interface Client {
	void done();
    }
    
    Timer(Client client, long period) {
	super("InputTimeout");
	this.client = client;
	this.timerPeriod = period;
	this.timerRunning = false;
	
	synchronized(this) {
	    start();	

	    // wait until the thread has started
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	}
    }
    
    public void setPeriod(long ms) {
	timerPeriod = ms;
    }
    
    public synchronized void run() {
	// The notify in the loop header wakes the constructor once run() owns the monitor.
	for(notify();;) {
	    try {
		wait();

		if (timerRunning) {
		    notify();

		    // A period of 0 makes this wait without limit, so no timeout fires.
		    wait(timerPeriod);

		    // A flag still set after the wait means no stopTimer arrived, so the client is told.
		    // The flag is cleared without a notify, so a later stopTimer sees false and returns at
		    // once.
		    if (timerRunning) {
			client.done();
			timerRunning = false;
		    }
		    else
			notify();
		}
	    } catch (InterruptedException e) {
	    }
	}
    }
	    
    public synchronized void startTimer() {
	if (!timerRunning) {
	    try {
		timerRunning = true;
		notify();
		wait();
	    } catch (InterruptedException e) {
	    }
	}
    }
    
    public synchronized void stopTimer() {
	if (timerRunning) {
	    try {
		timerRunning = false;
		notify();
		wait();
	    } catch (InterruptedException e) {
	    }
	}
    }
    
    private Client client;
    private long timerPeriod;
    private boolean timerRunning;
}
