/* メインクラスその１
 * テレホンメモを受け付けたり管理したりします。
 */
public class Main
{
    public Main()
    {
    }

    /**
     * Entry point; the arguments are ignored and only the main frame is created.
     */
    public static void main(String argv[]) {

	/* フレーム表示クラス生成 */
	new JTelMemoFrame("電話受付メモ");
    }

}
