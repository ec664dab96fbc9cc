package unnamed;

public interface LevelListener
{

	public abstract void setSpeed(int i);

	public abstract void setLevel(int i);
}
