/*
 * Holds a context-change flag that run clears half a second after it starts; volatile so other
 * threads see the cleared value.
 */
package cl.jtv;

public class FlagContexto implements Runnable{
	private volatile boolean contextChange= false;
	
	public void run(){
		try{
			Thread.sleep(500);
		}catch(InterruptedException ex){
			System.out.println("sleep de FlagContexto falló");
		}
		setContextChange(false);
	}

	public boolean isContextChange() {
		return contextChange;
	}

	public void setContextChange(boolean contextChange) {
		this.contextChange= contextChange;
	}
}
