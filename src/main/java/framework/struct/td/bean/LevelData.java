/*
 * Builds the per-level wave table after Level.load and LevelWave.load have run, pointing each of
 * seven entries at the one shared LevelWave.datas array.
 */
package framework.struct.td.bean;

public class LevelData {
	public static LevelWave.LvWaveBean[][] levels;
	/**
	 * ddStr and dd are parallel by index: index 2 pairs "hard" with 1f.
	 */
	public static String[] ddStr={"easy","normal","hard","very hard","hell"};
	public static float[] dd={0.5f,0.7f,1f,1.2f,1.5f};
	public static void load(){
		levels=new LevelWave.LvWaveBean[Level.datas.length][];
		levels[0]=LevelWave.datas;
		levels[1]=LevelWave.datas;
		levels[2]=LevelWave.datas;
		levels[3]=LevelWave.datas;
		levels[4]=LevelWave.datas;
		levels[5]=LevelWave.datas;
		levels[6]=LevelWave.datas;
	}
}
